/*
 * Draws 27 index letters evenly down its height and reports the letter under the finger. Touch
 * sets mChoose, which onDraw highlights in black. The listener hears each newly chosen letter
 * while the finger moves and one dismiss call when the touch ends or is cancelled.
 */
package cn.rallerel.ht.shr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 联系人字母索引条: letters match the contact indexers (A-Z, "#").
 */
public class SlideBar extends View {

    /**
     * Touch index and drawing both index into this array, so its order is the on-screen order.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted.
     */
    private int mChoose = -1;
    private OnTouchLetterChangeListenner mListener;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the padded height. For example, 540px with no padding
        // gives 20px per letter.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
            // ascent is negative. Subtracting half of ascent + descent puts the middle of the
            // glyph at the middle of its slot.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // A zero-height view gives -1. The int cast truncates toward zero, so y 5px above the
        // first slot (-0.25) still maps to A. y = 545 in a 540px view maps to 27 and is ignored
        // below.
        int index = itemHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of letter is reported while the finger moves.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    // isTouched is always true from this call site.
                    if (mListener != null) mListener.onTouchLetterChange(true, LETTERS[index]);
                    invalidate();
                }
                // Consuming DOWN is needed for the view to receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch on the same letter be reported again.
                mChoose = -1;
                if (mListener != null) mListener.onDismissLetter();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouched, String selectedLetter);

        void onDismissLetter();
    }
}
