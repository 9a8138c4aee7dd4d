/*
 * Implements a two-state toggle that draws a track with a sliding thumb at the right edge of a
 * CompoundButton, with the on or off label drawn on the thumb. The constructor reads drawables,
 * labels, padding and text style from theme attributes. onMeasure sizes the track from the wider
 * label, and onLayout positions it and places the thumb from the checked state. onDraw paints from
 * those cached bounds. onTouchEvent lets the user drag the thumb and commits a new state from
 * fling velocity or thumb position, while plain taps fall through to CompoundButton's click
 * handling.
 */
package com.solvalor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.solvalor.sprite.R;

public class Switch extends CompoundButton {
	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;
	private CharSequence onText;
	private CharSequence offText;
	private TextPaint textPaint;
	private ColorStateList textColors;
	private Layout onTextLayout, offTextLayout;
	/**
	 * One of the TOUCH_MODE_ constants. DOWN means a press landed on the thumb, and DRAGGING means
	 * it then moved beyond the touch slop.
	 */
	private int touchMode;
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	/**
	 * Thumb offset in pixels from its leftmost position. 0 is the unchecked end and
	 * getThumbScrollRange() is the checked end.
	 */
	private float thumbPosition;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	/**
	 * Scratch rectangle reused by every getPadding call. It holds the padding of whichever
	 * drawable was queried last, so each user refills it first.
	 */
	private final Rect paddingRect;
	private int touchSlop;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Shared across gestures. It is cleared when a gesture ends without a drag, rather than being
	 * obtained per gesture.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int minFlingVelocity;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		// 2130771968 is the default style attribute of this widget
		super(context, attrs, 2130771968);

		paddingRect = new Rect();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		final Resources res = getResources();
		textPaint.density = res.getDisplayMetrics().density;

		// Attributes are read by their index within R.styleable.Switch. The numbers must match the
		// order of that styleable's entries.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, 2130771968, 0);
		thumbDrawable = a.getDrawable(0);
		trackDrawable = a.getDrawable(1);
		onText = a.getText(2);
		offText = a.getText(3);
		thumbTextPadding = a.getDimensionPixelSize(4, 0);
		switchMinWidth = a.getDimensionPixelSize(6, 0);
		switchPadding = a.getDimensionPixelSize(7, 0);

		// Text colour, size and typeface come from a separate text appearance resource. If none is
		// given, textColors stays null and onDraw leaves the paint colour as is.
		final int appearance = a.getResourceId(5, 0);
		if (appearance != 0) {
			TypedArray ta = context.obtainStyledAttributes(appearance, R.styleable.TextAppearance);
			ColorStateList textColor = ta.getColorStateList(3);
			if (textColor != null) {
				textColors = textColor;
			} else {
				textColors = getTextColors();
			}

			int textSize = ta.getDimensionPixelSize(0, 0);
			if (textSize != 0) {
				if (textSize != textPaint.getTextSize()) {
					textPaint.setTextSize(textSize);
					requestLayout();
				}
			}

			// A value of -1 means the attribute is absent, so tf stays null and the default
			// typeface is used.
			int typefaceIndex = ta.getInt(1, -1);
			int styleIndex = ta.getInt(2, -1);

			Typeface tf = null;
			switch (typefaceIndex) {
			case SANS:
				tf = Typeface.SANS_SERIF;
				break;

			case SERIF:
				tf = Typeface.SERIF;
				break;

			case MONOSPACE:
				tf = Typeface.MONOSPACE;
				break;
			}
			if (styleIndex > 0) {
				if (tf == null) {
					tf = Typeface.defaultFromStyle(styleIndex);
				} else {
					tf = Typeface.create(tf, styleIndex);
				}

				setSwitchTypeface(tf);
				int typefaceStyle = tf != null ? tf.getStyle() : 0;
				// Style bits the chosen typeface cannot supply are simulated. For example, a
				// requested bold-italic (3) on a typeface that reports only bold (1) gives need =
				// 2, so only the italic skew is applied.
				int need = styleIndex & ~typefaceStyle;
				textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
				textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
			} else {
				textPaint.setFakeBoldText(false);
				textPaint.setTextSkewX(0);
				setSwitchTypeface(tf);
			}

			ta.recycle();
		}

		a.recycle();

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		refreshDrawableState();
		// This sets thumbPosition before any size is known. onLayout recomputes it once the track
		// has been measured.
		setChecked(isChecked());
		setClickable(true);
	}

	private static final int SANS = 1;
	private static final int SERIF = 2;
	private static final int MONOSPACE = 3;


	/**
	 * Lays the label out at exactly its own measured width, rounded up. This makes getWidth() the
	 * text width used for sizing and centring.
	 */
	private Layout makeLayout(CharSequence text) {
		return new StaticLayout(text,
				textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
	}

	private void setSwitchTypeface(Typeface tf) {
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);

			requestLayout();
			invalidate();
		}
	}

	/**
	 * Uses integer half of the range. With a range of 52 the threshold is 26, and a thumb at 26.0
	 * already counts as past the midpoint.
	 */
	private boolean isThumbPastMidpoint() {
		return thumbPosition >= (getThumbScrollRange() / 2);
	}

	/**
	 * Returns 0 without a track drawable. Otherwise it is the travel left inside the track's
	 * padding once the thumb's width is taken out.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}

		trackDrawable.getPadding(paddingRect);
		return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		final int[] myDrawableState = getDrawableState();

		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}

		invalidate();
	}

	/**
	 * Reserves room on the right for the switch, plus the gap only when there is label text. This
	 * keeps the button's own text from running under the track.
	 */
	@Override
	public int getCompoundPaddingRight() {
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += switchPadding;
		}
		return padding;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room to append state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Rect padding = paddingRect;
		final int switchLeft = this.switchLeft;
		final int switchTop = this.switchTop;
		final int switchRight = this.switchRight;
		final int switchBottom = this.switchBottom;

		// Bounds come from onLayout. The track and thumb drawables must be non-null here, as in
		// onMeasure.
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(padding);

		final int switchInnerLeft = switchLeft + padding.left;
		final int switchInnerTop = switchTop + padding.top;
		final int switchInnerRight = switchRight - padding.right;
		final int switchInnerBottom = switchBottom - padding.bottom;
		// Clipping to the track's inner horizontal area keeps the thumb's padded edges from
		// drawing over the track border at either end.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable.getPadding(padding);
		// The thumb bounds are widened by the thumb drawable's own padding, so its visible body is
		// thumbWidth wide starting at the rounded thumbPosition.
		final int thumbPos = (int) (thumbPosition + 0.5f);
		final int thumbLeft = switchInnerLeft - padding.left + thumbPos;
		final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + padding.right;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		final Layout switchText = isThumbPastMidpoint() ? onTextLayout : offTextLayout;
		// Centres the chosen label on the thumb horizontally and on the track's inner area
		// vertically. The label switches from off to on as the thumb crosses the midpoint during a
		// drag.
		canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2, (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
		switchText.draw(canvas);

		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The switch is anchored to the right inside the padding. Vertical placement follows the
		// gravity, with any unlisted gravity treated as top.
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - switchWidth;

		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			top = getPaddingTop();
			bottom = top + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			top = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			bottom = top + switchHeight;
			break;

		case Gravity.BOTTOM:
			bottom = getHeight() - getPaddingBottom();
			top = bottom - switchHeight;
			break;
		}

		// The range depends on switchWidth and thumbWidth from onMeasure, so the thumb is only
		// placed correctly after measuring.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		this.switchLeft = switchLeft;
		this.switchTop = top;
		this.switchBottom = bottom;
		this.switchRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = 0;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (onTextLayout == null) {
			onTextLayout = makeLayout(onText);
		}
		if (offTextLayout == null) {
			offTextLayout = makeLayout(offText);
		}

		trackDrawable.getPadding(paddingRect);
		final int maxTextWidth = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth());
		// Example: labels 40 px wide, thumbTextPadding 6, track padding 4 on each side give
		// max(switchMinWidth, 80 + 24 + 8) = 112. The thumb is 52, leaving a 52 px scroll range.
		final int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2 + thumbTextPadding * 4 + paddingRect.left + paddingRect.right);
		final int trackHeight = trackDrawable.getIntrinsicHeight();

		this.thumbWidth = maxTextWidth + thumbTextPadding * 2;

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			Math.min(widthSize, switchWidth);
			break;

		case MeasureSpec.UNSPECIFIED:
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			Math.min(heightSize, trackHeight);
			break;

		case MeasureSpec.UNSPECIFIED:
			break;
		}

		this.switchWidth = switchWidth;
		this.switchHeight = trackHeight;

		// The parent measures with getCompoundPaddingRight, which already includes the new
		// switchWidth. The height is then raised if needed so the track is never cut short.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (getMeasuredHeight() < trackHeight) {
			setMeasuredDimension(getMeasuredWidth(), trackHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is recorded so the velocity at finger-up reflects the whole drag.
		velocityTracker.addMovement(ev);
		final int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			float x = ev.getX();
			float y = ev.getY();

			if (isEnabled()) {
				thumbDrawable.getPadding(paddingRect);
				// The hit area is the thumb's current rectangle enlarged by touchSlop on each
				// side. A press elsewhere leaves touchMode idle and is handled as an ordinary
				// click.
				final int top = switchTop - touchSlop;
				final int left = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
				final int right = left + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
				final int bottom = switchBottom + touchSlop;
				if (x > left && x < right && y > top && y < bottom) {
					touchMode = TOUCH_MODE_DOWN;
					lastTouchX = x;
					lastTouchY = y;
				}
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case TOUCH_MODE_IDLE:

				break;

			case TOUCH_MODE_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					// Once dragging starts, parents are asked not to intercept, so a scrolling
					// container cannot take the gesture away.
					getParent().requestDisallowInterceptTouchEvent(true);
					lastTouchX = x;
					lastTouchY = y;
					return true;
				}
				break;
			}

			case TOUCH_MODE_DRAGGING: {
				final float x = ev.getX();
				// The thumb moves by the finger's horizontal delta, clamped to [0, range].
				// lastTouchX only advances when the thumb actually moves, so past an end the thumb
				// starts back as soon as the finger returns past where it hit that end.
				final float dx = x - lastTouchX + thumbPosition;
				final float newPos = Math.max(0, Math.min(dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					lastTouchX = x;
					invalidate();
				}
				return true;
			}
			}

			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == TOUCH_MODE_DRAGGING) {
				touchMode = TOUCH_MODE_IDLE;

				// A cancelled drag or a disabled view snaps back to the current state instead of
				// committing.
				final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

				// The superclass gets a cancel instead of the up so it does not also treat the
				// drag as a click and toggle the state.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();

				if (commitChange) {
					boolean newState;
					velocityTracker.computeCurrentVelocity(1000);
					float xVel = velocityTracker.getXVelocity();
					// A fast fling decides by direction, with a rightward fling meaning checked. A
					// slow release decides by which half the thumb is in.
					if (Math.abs(xVel) > minFlingVelocity) {
						newState = xVel > 0;
					} else {
						newState = isThumbPastMidpoint();
					}

					setChecked(newState);
				} else {
					setChecked(isChecked());
				}
				return true;
			}

			// Without a drag, the gesture falls through to CompoundButton, where a tap toggles
			// through its normal click handling.
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked) {
		// Moving the thumb to the matching end here keeps programmatic changes and touch commits
		// in sync with the drawing.
		super.setChecked(checked);

		thumbPosition = checked ? getThumbScrollRange() : 0;

		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Recognising its own drawables lets them schedule redraws and animations on this view.
		return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
	}
}
