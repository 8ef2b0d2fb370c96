/*
 * Sizes text by trial, one pixel at a time. The size read at construction is the ceiling for every
 * fit. Callers must call setTextAutoSize before resizeText, so each new text starts from that
 * ceiling and is not stuck at the last text's smaller size. resizeText runs only once the view has
 * been measured. The final size is applied to the view only after all the trials are done.
 */
package zalravik.wordbyword;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text can shrink to fit it. setTextAutoSize starts again from the size the view
 * was made with; resizeText then lowers the size until the text fits the view.
 */
public class AutoResizeTextView extends TextView {

    private final float baseTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
    }

    public void setTextAutoSize(String text) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        setText(text);
    }

    /**
     * Does nothing before the view has a size.
     */
    public void resizeText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        // The trials change this copy of the paint, so the view's own paint keeps its size until
        // the single setTextSize after the loop.
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        // The loop stops at 1 px even if nothing fits. For example, a 40 px start that first fits
        // at 31 px makes ten fits checks and nine decrements.
        while (size > 1 && !fits(text, paint, size, width, height)) {
            size--;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Each word fits on a line, and the wrapped lines fit the height.
    private static boolean fits(String text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        // Each word is measured on its own because StaticLayout breaks a word wider than the line
        // across lines rather than failing. Checking the height alone would let such a word split.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getHeight() <= height;
    }
}
