/*
 * Draws plain text with its own line breaking, showing at most maxLines lines with a trailing
 * ellipsis until expanded. measureWidth splits the text into character ranges that fit the width
 * and caches them in lineRanges. onMeasure turns the range count and the expanded flag into
 * lineCount and the height, and it stores the font ascent. onDraw then draws lineCount ranges from
 * those fields, so it relies on a measure pass having run after setText. Text that fits within
 * maxLines is marked expanded during measure, which hides the ellipsis.
 */
package com.solvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvalor.sprite.R;

import java.util.ArrayList;

/**
 * 
 * 文本折叠/展开控件
 *
 */
public class EllipsizeEndTextView extends View {
	/**
	 * 测量完成的回调
	 */
	public interface OnMeasureDoneListener {
		void onMeasureDone(View v);
	}

	private Paint paint;
	private String text; 
	private OnMeasureDoneListener listener; //测量完成后回调
	private int maxLines; //最大行数
    private int lineSpacing; //行间距
    /**
     * Taken from the paint in onMeasure. It is negative, so subtracting it moves the first
     * baseline below the top padding.
     */
    private int ascent; //每行文本离顶部的距离
    private boolean expanded = false; //文本是否展开
    private int lineCount; //实际行数
    private String ellipsis ; //省略号
    /**
     * Each entry is {start, end} into text, with end exclusive; null means the text must be split
     * again.
     */
    private ArrayList<int[]> lineRanges; //保存每行文本的范围
	
	public EllipsizeEndTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipsizeEndTextView);
     	
        ellipsis = "...";
        
        // Styled attributes are read by index: 0 is max lines (default 5), 1 is color (default
        // black), 2 is text size (default 0), and 3 is line spacing (default 0).
        maxLines = typedArray.getInteger(0, 5);
        lineSpacing = typedArray.getDimensionPixelSize(3, 0);
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(typedArray.getColor(1, Color.BLACK));
        paint.setTextSize(typedArray.getDimensionPixelSize(2, 0));

        typedArray.recycle();
    }
	
	/**
	 * 设置文本
	 * @param text
	 */
	public final void setText(String text) {
		this.text = text;
		lineRanges = null; //文本改变后重新分行
		// A layout is requested because the number of lines, and so the height, may change.
		requestLayout();
		invalidate();
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public final void setOnMeasureDoneListener(OnMeasureDoneListener listener) {
		this.listener = listener;
	}
	

	/**
	 * 反回当前文本折叠/展开状态
	 * @return
	 */
	public final boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * 切换文本折叠/展开状态
	 */
	public final void toggleExpanded() {
		// Both branches request a layout because onMeasure derives lineCount from this flag. For
		// text that already fits, the next measure sets the flag back to true.
		if(expanded==true) {
			expanded =false;
			requestLayout();
			invalidate();
		} else {
			expanded =true;
			requestLayout();
			invalidate(); //重新绘制
		}
	}
	
	/**
	 * 测量文本的宽度，并计算文本的行数、行宽等
	 * @param sizeSpec
	 * @return
	 */
	private int measureWidth(int sizeSpec) {
        // sizeSpec is the size part of the spec, not the packed spec.
        final int maxWidth = sizeSpec - this.getPaddingLeft() - this.getPaddingRight();

        // Ranges are computed once per text. Later measures, even at another width, reuse them
        // until setText clears the list.
        if(lineRanges == null) {
        	// When the usable width is exactly -1, the whole text becomes one range with no
        	// breaking.
        	if(maxWidth==-1) {
        		lineRanges = new ArrayList<int[]>(1);
        		lineRanges.add(new int[]{0, text.length()});
        	} else {
        		lineRanges = new ArrayList<int[]>(maxLines*2);
        		int start = 0;
        		int newlineIndex = 0;//newline index
        		int end = 0;

        		while(start < text.length()) {
        			if(start == newlineIndex) {
        				// At the start of each paragraph, end is set to the next newline or the
        				// text end, so breakText never crosses a newline.
        				newlineIndex = text.indexOf("\n", newlineIndex);
        				end = newlineIndex != -1 ? newlineIndex : text.length();
        			}
        			
        			// Forcing at least one character in a non-empty paragraph keeps the loop
        			// moving even when a single character is wider than maxWidth.
        			final int measured = Math.max(this.paint.breakText(text, start, end, true, maxWidth, null), start < end ? 1 : 0);
        			if(measured>0) {
        				lineRanges.add(new int[]{start, start+measured});
        				start += measured;
        			}
        			// The newline itself goes into no range. An empty paragraph measures 0 and
        			// adds nothing: the text a, newline, newline, b gives ranges {0,1} and {3,4},
        			// so blank lines vanish.
        			if(start == newlineIndex ) {
        				newlineIndex++;
        				start++;
        			}
        		}
        	}
        }
        
        int reportWidth = 0;
        // One line reports the whole text's measured width, rounded; several lines report the full
        // usable width.
        switch (this.lineRanges.size()) {
	        case 0:
	            reportWidth = 0;
	            break;
	        case 1:	           
	            reportWidth = (int) (0.5f + this.paint.measureText(text));
	            break;
	        default:  
	            reportWidth = maxWidth;
	            break;
        }
        
        return reportWidth + this.getPaddingLeft() + this.getPaddingRight();
    }
	
	@Override
    protected void onDraw(final Canvas canvas) {
        final int maxWidth = canvas.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
       
        float xPos = this.getPaddingLeft();
        // The baseline of the first line. Each later line moves down by the line height plus
        // lineSpacing.
        float yPos = this.getPaddingTop() - ascent;

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lineCount; i++) {
        	builder.append(text, lineRanges.get(i)[0], lineRanges.get(i)[1]);
        	if(!expanded) {
	        	// Only the last drawn line is trimmed, one character at a time, until it and the
	        	// ellipsis fit within maxWidth; then the ellipsis is appended.
	        	if (lineCount - i == 1) {
		        	float textWidth = paint.measureText(builder, 0, builder.length());
		        	float ellipsisWidth = paint.measureText(ellipsis);
		        	
		        	while (textWidth+ellipsisWidth > maxWidth) {
		        		builder.deleteCharAt(builder.length() - 1);
		        		textWidth = paint.measureText(builder, 0, builder.length());
		        	}
		        	builder.append(ellipsis); 
		        }
        	}
        	
        	canvas.drawText(builder, 0, builder.length(), xPos, yPos, paint);
            yPos += -ascent+paint.descent()+this.lineSpacing;
            
            // Drawing stops once the next baseline falls below the canvas.
            if (yPos > canvas.getHeight()) { 
                break;
            }
            
            builder.delete(0, builder.length());
        }
    }
	
	@Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int targetWidth = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            // With an exact width the result is ignored. The call only builds lineRanges, which
            // the height below needs.
            this.measureWidth(widthSize);
            targetWidth = widthSize;
        } 
        else if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST reports the text's natural width, but never more than the spec allows.
            targetWidth = this.measureWidth(widthSize);
            targetWidth = Math.min(targetWidth, widthSize);
        } else {
            targetWidth = this.measureWidth(widthSize);
        }

        int targetHeight = 0;
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        ascent = (int) paint.ascent(); 
        
        // lineCount and expanded are updated in every height mode, since onDraw reads them.
        if(expanded) {
        	lineCount = lineRanges.size();
        } else if(lineRanges.size() > maxLines) {
        	lineCount = maxLines;
        } else {
        	lineCount = lineRanges.size();
        	expanded = true; //本来行数不超过maxLines就不存在展开折叠、省略号一说
        }
        
        if (heightMode == MeasureSpec.EXACTLY) {
        	targetHeight = heightSize;
        } else {
            // -ascent plus descent gives one line's height. With ascent -30, descent 8, 3 lines
            // and lineSpacing 4, the height is 38*3 + 4*3 = 126 plus padding. Zero lines still
            // reserve one line height.
            int lineHeight = (int) (-ascent+paint.descent());
            
        	targetHeight = ((lineCount>0) ? lineHeight * lineCount + lineSpacing*lineCount : lineHeight) + this.getPaddingTop() + this.getPaddingBottom();
            
            if (heightMode == MeasureSpec.AT_MOST) {
                targetHeight = Math.min(targetHeight, heightSize);
            }
            
        }
        this.setMeasuredDimension(targetWidth, targetHeight);
        
        // Called on every measure pass, which can happen more than once per layout, so the
        // listener may run repeatedly.
        if(listener !=null) listener.onMeasureDone(this);
        
    }

}
