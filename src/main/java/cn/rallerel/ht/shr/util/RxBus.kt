/*
 * Event bus: post pushes any object into one shared, lazily created processor. Subscribers receive
 * only events posted after they subscribe, optionally filtered by class.
 */
package cn.rallerel.ht.shr.util

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

//最终返回为FlowableProcessor的serialized();将普通的Processor转换为串行Processor
object RxBus {
    /**
     * bus
     */
    private val mBus: FlowableProcessor<Any> by lazy {
        // Serialized so that onNext calls from different threads reach subscribers one at a time.
        PublishProcessor.create<Any>().toSerialized()
    }

    /**
     * 发送事件
     * @param obj
     */
    fun post(obj: Any) {
        mBus.onNext(obj)
    }

    fun <T> toFlowable(tClass: Class<T>): Flowable<T> {
        return mBus.ofType(tClass)
    }

    fun toFlowable(): FlowableProcessor<Any> {
        return mBus
    }

    fun hasSubscribers(): Boolean {
        return mBus.hasSubscribers()
    }

}
