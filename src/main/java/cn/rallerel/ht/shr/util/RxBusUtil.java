/*
 * Keeps, for each tag, a list of PublishSubjects. Each register call adds one subject and returns
 * it as an Observable. post pushes content into every subject under the tag, and unregister
 * removes the given subject, dropping the tag once its list is empty.
 */
package cn.rallerel.ht.shr.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 按tag收发的事件总线: every register gets its own Observable, post reaches all registered for the
 * tag. Unregister with the Observable that register returned.
 */
public class RxBusUtil {

    private static final RxBusUtil INSTANCE = new RxBusUtil();
    /**
     * ConcurrentHashMap rejects null keys, so a null tag throws in get.
     */
    private final Map<Object, List<Subject<Object>>> mSubjects = new ConcurrentHashMap<>();

    private RxBusUtil() {
    }

    public static RxBusUtil getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag) {
        List<Subject<Object>> subjects = mSubjects.get(tag);
        if (subjects == null) {
            subjects = new CopyOnWriteArrayList<>();
            mSubjects.put(tag, subjects);
        }
        // toSerialized lets post be called from several threads without overlapping onNext calls.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        subjects.add(subject);
        // T is not checked; subscribers receive whatever object post is given.
        return (Observable<T>) subject;
    }

    public void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object>> subjects = mSubjects.get(tag);
        if (subjects != null) {
            // Removes by equality with the stored subject. An Observable derived from it, for
            // example through map, matches nothing and stays registered.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                // Removing the empty list means a later post to this tag finds nothing.
                mSubjects.remove(tag);
            }
        }
    }

    public void post(Object tag, Object content) {
        List<Subject<Object>> subjects = mSubjects.get(tag);
        // With no registrations the content is dropped. PublishSubject keeps nothing for
        // subscribers that come later.
        if (subjects != null) {
            // CopyOnWriteArrayList iterates over a snapshot, so a subject added during this post
            // does not receive this event.
            for (Subject<Object> subject : subjects) {
                subject.onNext(content);
            }
        }
    }
}
