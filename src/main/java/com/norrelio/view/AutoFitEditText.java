package com.norrelio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.norrelio.R;

public class AutoFitEditText extends AppCompatEditText
{
	private EditTextImeBackListener listener;
	private TextPaint paint;

	/**
	 * Span that fills text with a gradient of the given colors, drawn horizontally and shifted by
	 * a fraction of its length. UpdateAppearance lets a change to the shift be redrawn without a
	 * relayout.
	 */
	private static class AnimatedColorSpan extends CharacterStyle implements UpdateAppearance
	{
		private Shader shader = null;

		private Matrix matrix = new Matrix();

		private final int[] colors;

		private float translateXPercentage = 0;

		public AnimatedColorSpan(int[] colors)
		{
			this.colors = colors;
		}

		public void setTranslateXPercentage(float percentage)
		{
			translateXPercentage = percentage;
		}

		public float getTranslateXPercentage()
		{
			return translateXPercentage;
		}

		@Override
		public void updateDrawState(TextPaint p)
		{
			p.setStyle(Paint.Style.FILL);
			float textSize = p.getTextSize();

			// The gradient is one text size long per color, so seven colors at 40px text span
			// 280px.
			float shaderHeight = textSize * colors.length;

			// The shader is built once, from the first text size seen, and later size changes do
			// not rebuild it.
			if (shader == null)
			{
				shader = new LinearGradient(0, 0, 0, shaderHeight, colors, null, Shader.TileMode.MIRROR);
			}

			matrix.reset();
			// The gradient runs top to bottom. Rotating by 90 degrees lays it along the text line.
			matrix.setRotate(90);

			// The shift is the fraction times the gradient length, so 0.5 of 280px moves it 140px.
			// MIRROR tiling keeps the color continuous past either end.
			float translateYPixels = shaderHeight * translateXPercentage;
			matrix.postTranslate(translateYPixels, 0);

			shader.setLocalMatrix(matrix);

			p.setShader(shader);
		}
	}

	// ---------- AutoFit Edit Text Implementation ---------- //

	private static final String mEllipsis = "...";
	private OnTextResizeListener mTextResizeListener;
	private boolean mNeedsResize = false;
	/**
	 * Sizes are in pixels. textSize is the base size restored by resetTextSize and the starting
	 * point for each fit.
	 */
	private float spacingMult = 1.0f, spacingAdd = 0.0f,  maxTextSize = 105.f, minTextSize = 1.0f, textSize = maxTextSize;
	private boolean mAddEllipsis = true, isDeleting, shouldLayoutAutofit;
	private boolean shouldConsiderLineSpacing = false;

	/**
	 * Interface definition for a callback to be invoked when the text size changes.
	 */
	public interface OnTextResizeListener
	{
		void onTextResize(AppCompatEditText textView, float oldSize, float newSize);
	}

	public AutoFitEditText(Context context)
	{
		super(context);
	}

	public AutoFitEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoFitEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Set the max text size.
	 *
	 * @param textSize the max text size in pixels.
	 */
	public void setDefaultMaxTextSize(int textSize)
	{
		maxTextSize = textSize;
		resizeText();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * When text changes, flag that the text needs resizing and reset the text size.
	 * Deletions are flagged so the next resize checks whether the text can grow.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		mNeedsResize = true;

		if (lengthBefore > lengthAfter)
		{
			isDeleting = true;
		}
		else
		{
			isDeleting = false;
		}

		// Going back to the base size before layout lets the next fit start from it instead of
		// from the last shrunken size.
		resetTextSize();
	}

	/**
	 * When size changes, flag that the text needs resizing.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		if (width != oldWidth || height != oldHeight)
		{
			mNeedsResize = true;
		}
	}

	/**
	 * After layout changes, we resize the text size so that it can fit the box.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (changed || mNeedsResize)
		{
			// Layout-time fitting only runs after setShouldReflectOnLayoutChanges(true). It
			// subtracts compound padding, which includes drawables, while the public resizeText
			// subtracts plain padding.
			if(shouldLayoutAutofit)
			{
				resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(), bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop());
			}
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	public void setShouldConsiderLineSpacing(boolean shouldConsiderLineSpacing)
	{
		this.shouldConsiderLineSpacing = shouldConsiderLineSpacing;
	}

	/**
	 * Resizes the text size to fit the box.
	 */
	public void resizeText()
	{
		resizeText(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingBottom() - getPaddingTop());
	}

	private void resizeText(int width, int height)
	{
		CharSequence text = getText();
		// If there is no text, there is nothing to do.
		if (text == null || text.length() == 0 || height <= 0 || width <= 0 || textSize == 0)
		{
			// An early return leaves mNeedsResize set, so a later layout tries again.
			return;
		}

		// Get the desired text without taking styles into account.
		if (!(getTransformationMethod() == null))
		{
			text = getTransformationMethod().getTransformation(text, this);
		}

		// Get the text view's paint object
		TextPaint textPaint = getPaint();

		// Store the current text size
		float oldTextSize = textPaint.getTextSize();

		// We'll start by dealing with the maximum desired size
		float targetTextSize;
		// A maxTextSize of zero or less means no cap.
		if (maxTextSize > 0)
		{
			targetTextSize = Math.min(textSize, maxTextSize);
		}
		else
		{
			targetTextSize = textSize;
		}

		float targetTextHeight = getTextHeight(text, textPaint, width, targetTextSize);

		if(isDeleting)
		{
			// After a deletion, grow 1px at a time until the text fills the height or reaches
			// maxTextSize. The shrink loop below then corrects any overshoot.
			while (height > targetTextHeight)
			{
				if(targetTextSize < maxTextSize)
				{
					targetTextSize = Math.min(targetTextSize + 1, maxTextSize);
					targetTextHeight = getTextHeight(text, textPaint, width, targetTextSize);
				}
				else
				{
					break;
				}
			}
		}

		// Shrink 2px at a time, never below minTextSize. For example, 105 goes to 103, then 101,
		// and so on.
		while (targetTextHeight > height)
		{
			if(targetTextSize > minTextSize)
			{
				targetTextSize = Math.max(targetTextSize - 2, minTextSize);
				targetTextHeight = getTextHeight(text, textPaint, width, targetTextSize);
			}
			else
			{
				break;
			}
		}

		// This is a special case where the height of the text will be greater
		// than the height of the layout even at the minimum text size. In this
		// case we use the minimum text size and then add "..." to indicate to the user that there is more content.
		if (mAddEllipsis && targetTextSize == minTextSize && targetTextHeight > height)
		{
			StaticLayout staticLayout = new StaticLayout(text, new TextPaint(textPaint), width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);

			if (staticLayout.getLineCount() > 0)
			{
				// Take the line just before the one at the view's bottom edge.
				int firstLine = staticLayout.getLineForVertical(height) - 1;
				if (firstLine < 0)
				{
					// setText triggers onTextChanged again, which flags another resize.
					setText("");
				}
				else
				{
					final int start = staticLayout.getLineStart(firstLine);
					final int end = staticLayout.getLineEnd(firstLine);
					float lineWidth = staticLayout.getLineWidth(firstLine);
					float ellipseWidth = textPaint.measureText(mEllipsis);
					int trim = 0;

					// Trim characters off until we have enough room to draw the ellipsis.
					while (width < lineWidth + ellipseWidth)
					{
						trim++;
						lineWidth = textPaint.measureText(text.subSequence(start, end - trim + 1).toString());
					}

					setText(text.subSequence(0, end - trim) + mEllipsis);
				}
			}
		}

		// Each animation frame calls the overridden setTextSize, so the stored base size ends at
		// the fitted size.
		setTextSizeWithAnimation(oldTextSize, targetTextSize);
		if ((mTextResizeListener != null))
		{
			mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
		}

		mNeedsResize = false;
	}

	private void setTextSizeWithAnimation(float startSize, float endSize)
	{
		ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
		animator.setDuration(100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float animatedValue = (float)animation.getAnimatedValue();
				setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
				setLineSpacing(spacingAdd, spacingMult);
			}
		});
		animator.start();
	}

	// Set the text size of the text paint object and use a static layout to render text off screen before measuring
	private float getTextHeight(CharSequence source, TextPaint paint, int width, float textSize)
	{
		// Update the text paint object
		paint.setTextSize(textSize);
		// Measure using a static layout, as tall as the edit text's own layout would be: that one puts the font's
		// padding above the first line and below the last unscaled by the line spacing, and no spacing after the last line
		StaticLayout staticLayout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

		return staticLayout.getHeight() + metrics.ascent - metrics.top + metrics.bottom - metrics.descent;
	}

	private float getHeight(int noLines)
	{
		return noLines * getLineHeight();
	}

	private int getCountOfNewLines(String string)
	{
		int count = 0;

		for (int i = 0; i < string.length(); i++)
		{
			if (string.charAt(i) == '\n')  //character number i
				count++;
		}

		return count;
	}

	public void setOnImeBackListener(EditTextImeBackListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setTextSize(float size)
	{
		super.setTextSize(size);

		textSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);

		// Keep the base size in pixels in step with the view, whatever unit was used.
		textSize = getTextSize();
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Only the release of the back key is reported, before the IME handles it. The key is
		// still passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			if (listener != null)
			{
				listener.onImeBack(this, getText().toString().trim());
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * Reset the text to the original size
	 */
	public void resetTextSize()
	{
		if (textSize > 0)
		{
			// Calls super so the stored base size is not rewritten.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	/**
	 * Store the line spacing so that measuring layouts use the same values
	 */
	@Override
	public void setLineSpacing(float add, float mult)
	{
		super.setLineSpacing(add, mult);

		spacingAdd = add;
		spacingMult = mult;
	}

	public void setIsDeleting(boolean val)
	{
		isDeleting = val;
	}

	public void setAddEllipsis(boolean addEllipsis)
	{
		mAddEllipsis = addEllipsis;
	}

	public boolean getAddEllipsis()
	{
		return mAddEllipsis;
	}

	public interface EditTextImeBackListener
	{
		public abstract void onImeBack(AutoFitEditText ctrl, String text);
	}

	public void setRainbowColors(boolean animate)
	{
		int[] colors = getRainbowColors();

		if (animate)
		{
			// The gradient length is the current view width. Rotating it lays the colors across
			// the text.
			LinearGradient gradient = new LinearGradient(0, 0, 0, getWidth(), colors, null, Shader.TileMode.MIRROR);

			Matrix matrix = new Matrix();
			matrix.setRotate(90.0f);
			gradient.setLocalMatrix(matrix);

			paint = getPaint();
			paint.setShader(gradient);
		}
		else
		{
			// Removing the shader returns the text to its plain color. invalidate redraws it.
			getPaint().setShader(null);
			invalidate();
		}
	}

	public void setShouldReflectOnLayoutChanges(boolean shouldReflect)
	{
		shouldLayoutAutofit = shouldReflect;
	}

	private int[] getRainbowColors()
	{
		int[] colors = new int[]
				{
						getResources().getColor(R.color.rainbow_red),
						getResources().getColor(R.color.rainbow_orange),
						getResources().getColor(R.color.rainbow_yellow),
						getResources().getColor(R.color.rainbow_green),
						getResources().getColor(R.color.rainbow_blue),
						getResources().getColor(R.color.rainbow_indigo),
						getResources().getColor(R.color.rainbow_violet),
				};

		return colors;
	}
}
