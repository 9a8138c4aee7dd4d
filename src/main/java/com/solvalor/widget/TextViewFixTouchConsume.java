/*
 * A TextView whose touch result reports only whether a clickable span was hit, paired with a
 * LinkMovementMethod that fires spans and sets that flag. onTouchEvent clears spanClicked, the
 * base TextView hands the event to its movement method, and FixLinkMovementMethod marks
 * spanClicked when a span lies under the finger. Touches that miss every span return false, so
 * parent views can still handle them.
 */
package com.solvalor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends AppCompatTextView {

    /**
     * Written by FixLinkMovementMethod during super.onTouchEvent, and reset before each event.
     */
    boolean spanClicked;
    boolean consumeClicks = true;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        spanClicked = false;
        boolean linkHit = super.onTouchEvent(event);
        // With consumeClicks true, the default, only a span hit consumes the event; otherwise the
        // base result is returned.
        boolean eventConsumed = consumeClicks ? spanClicked : linkHit;
        return eventConsumed;
    }

    @Override
    public boolean hasFocusable() {
        // Always reporting no focusable content keeps containers from treating this text as
        // something that takes focus.
        return false;
    }

    public static class FixLinkMovementMethod extends LinkMovementMethod {
        /**
         * Shared instance created on first use by getInstance.
         */
        static FixLinkMovementMethod instance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            // handle TextViews which contain links and spans
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into text layout coordinates by removing padding and
                // adding the current scroll.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only the first span covering the touched character offset is acted on.
                ClickableSpan[] links = buffer.getSpans(off, off,
                        ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // ACTION_DOWN highlights the span by selecting its range; ACTION_UP fires
                        // the click.
                        links[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0]));
                    }

                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).spanClicked = true;
                    }

                    return true;
                } else {
                    // On a miss the selection is cleared and Touch still handles scrolling, but
                    // false is returned so the event is not claimed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Other actions such as moves and cancels go straight to Touch.
            return Touch.onTouchEvent(widget, buffer, event);
        }

        public static FixLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new FixLinkMovementMethod();
            }

            return instance;
        }
    }
}
