/*
 * Draws a centered one-line label on top of a ProgressBar for use as an ad action button.
 * Constructors read XML attributes first and then call initPaint, which sets the progress and
 * color and builds the single Paint used for drawing and measuring. Text passes through
 * truncateText (character limit) and then ellipsize (pixel width) both from XML and in setText.
 * onMeasure sizes the view to the label only when the parent gives an AT_MOST limit. A click is
 * forwarded to an ActionListener.
 */
package san.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.config2.AdConfig2;
import com.prirato.strategy.base.util2.Logger2;
import com.brivatix.R;

public class TextProgress extends ProgressBar {

    public static String TAG = "AD.TextProgress";

    // Paint
    public Paint paint;

    // Text Color, Size
    public int textColor = -1, textSize = 20;
    public int normalProgress = 100, finishProgress = 100;
    public String text;

    // 可以配置的属性
    public int textMarginLeft, textMarginRight, textMarginTop, textMarginBottom;
    public boolean textBold = false;
    public int maxLength = 0;
    public int buttonDefaultColor,textDefaultColor;

    public TextProgress(Context context) {
        // Without attributes, readAttributes is skipped, so the label keeps the white default
        // color; textSize stays 20 px.
        super(context);
        Logger2.debug(TAG, "init");
        // initPaint copies textDefaultColor into textColor, so without this line the field would
        // stay 0 and the label would be drawn fully transparent.
        textDefaultColor = textColor;
        initPaint();
    }

    public TextProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before initPaint, which reads textSize, textBold, normalProgress and
        // textDefaultColor when it creates the Paint.
        readAttributes(attrs);
        Logger2.debug(TAG, "init");
        initPaint();
    }

    public TextProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        Logger2.debug(TAG, "init");
        initPaint();
    }

    /**
     * Returns defaultHeight until the Paint exists.
     */
    public int measureHeight(int defaultHeight, int heightMeasureSpec) {
        if (paint == null) {
            return defaultHeight;
        }

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        int result = defaultHeight;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // Height is one text line (descent minus the negative ascent, e.g. 4 - (-15) = 19)
                // plus padding and margins; specSize is not applied as a cap here.
                result = (int) (-paint.ascent() + paint.descent()) + getPaddingTop() + getPaddingBottom() + textMarginTop + textMarginBottom;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Guesses how many characters fit by dividing maxWidth by the average character width, then
     * drops one more to leave room.
     */
    public final String ellipsize(String input, float textSize, float maxWidth) {
        if (input == null || TextUtils.isEmpty(input) || maxWidth <= 0) {
            return input;
        }

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(input);
        float diff = textWidth - maxWidth;
        if (diff > 0) {
            try{
                // Example: 12 characters measuring 120 px with maxWidth 60 gives an average of 10
                // px, floor(6) - 1 = 5, so "Download now" becomes "Downl...".
                int len = (int) Math.floor(maxWidth / (textWidth / input.length())) - 1;
                // When maxWidth is narrower than about two average characters, len is 0 or less
                // and the text is returned unchanged.
                if (len > 0 && len < input.length()) {
                    input = input.substring(0, len) + "...";
                }
            }catch (Exception e){
                //ignore
            }
        }
        return input;
    }

    public void onReady() {

    }

    public void drawCustomText(Canvas canvas) {
        if (paint == null) {
            return;
        }
        // Clears any secondary progress once the view has been measured, so only the primary bar
        // shows under the label.
        if(getMeasuredWidth() != 0) {
            setSecondaryProgress(0);
        }

        paint.setColor(textColor);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float ascent = fm.top;
        float descent = fm.bottom;
        // textY 为文字绘制区域的基线 (baseline)
        float textY = (getHeight() - descent - ascent) / 2.0f - 2.0f;
        // The Paint is center-aligned, so the horizontal midpoint centers the label.
        float textX = getWidth() / 2.0f;
        String showText = getText();
        Logger2.debug(TAG, "drawCustomText : " + showText);
        Logger2.debug(TAG, "id = " + getId());
        // No label yet: nothing to draw.
        if (showText != null) {
            canvas.drawText(showText, textX, textY, paint);
        }
    }

    public final void readAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgress);
        if (null != attributes) {
            // The 14dp resource is only the fallback when the XML sets no textSize.
            textSize = getResources().getDimensionPixelSize(R.dimen.common_dimens_14dp);
            textSize = attributes.getDimensionPixelSize(R.styleable.TextProgress_textSize, textSize);
            textMarginLeft = attributes.getDimensionPixelSize(R.styleable.TextProgress_text_margin_left, 0);
            textMarginRight = attributes.getDimensionPixelSize(R.styleable.TextProgress_text_margin_right, 0);
            textMarginTop = attributes.getDimensionPixelSize(R.styleable.TextProgress_text_margin_top, 0);
            textMarginBottom = attributes.getDimensionPixelSize(R.styleable.TextProgress_text_margin_bottom, 0);
            textBold = attributes.getBoolean(R.styleable.TextProgress_text_bold, false);
            text = truncateText(attributes.getString(R.styleable.TextProgress_text));
            // Read as a pixel dimension and passed to ellipsize as a width limit; 0 turns width
            // ellipsizing off.
            maxLength = attributes.getDimensionPixelSize(R.styleable.TextProgress_text_max_length, 0);
            if (maxLength > 0) {
                text = ellipsize(text, textSize, maxLength);
            }
            textDefaultColor = attributes.getColor(R.styleable.TextProgress_text_default_color, -1);
            // Read and stored here; nothing in this class applies it.
            buttonDefaultColor = attributes.getColor(R.styleable.TextProgress_button_default_color,getResources().getColor(R.color.color_00CA89));
            normalProgress = attributes.getInteger(R.styleable.TextProgress_normal_progress, 100);
            // Defaults to normalProgress, so both values match unless the XML sets them apart.
            finishProgress = attributes.getInteger(R.styleable.TextProgress_normal_finish_progress, normalProgress);
            attributes.recycle();
        }
    }

    /**
     * Replaces any earlier click listener; each click is reported to the tracker and then passed
     * on as onAction(false, false).
     */
    public void setOnActionListener(final AdData commodity, final ActionListener actionListener) {
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                actionListener.onAction(false, false);
            }
        });
    }

    public int measureWidth(int defaultWidth, int widthMeasureSpec) {
        if (paint == null) {
            return defaultWidth;
        }
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int result = defaultWidth;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (text != null) {
                    // With no text, the AT_MOST case keeps defaultWidth.
                    result = (int) (paint.measureText(text)) + getPaddingLeft() + getPaddingRight() + textMarginLeft + textMarginRight;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultWidth, specSize);
                break;
            default:
                break;
        }

        return result;
    }

    public final String truncateText(String text) {
        // Example: with a limit of 8, "Install now" (11 characters) becomes "Install ..."; null or
        // text at or under the limit is returned as is.
        if (text != null && text.length() > AdConfig2.getBtnCharactersCount()) {
            String truncatedText = text.substring(0, AdConfig2.getBtnCharactersCount()) + "...";
            return truncatedText;
        }

        return text;
    }

    public void initPaint() {
        // With ProgressBar's default maximum of 100, the default normalProgress of 100 shows a
        // full bar behind the label.
        this.setProgress(normalProgress);

        textColor = textDefaultColor;

        // The Paint is built only once, so later changes to textSize or textBold do not reach it.
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            if(textBold){
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public String getText() {
        return this.text;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first so the label lands on top of it.
        super.onDraw(canvas);
        drawCustomText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the Paint exists, the size chosen by ProgressBar is kept.
        if (paint == null) {
            return;
        }

        int defaultWidth = getSuggestedMinimumWidth();
        int defaultHeight = getSuggestedMinimumHeight();
        int width = measureWidth(defaultWidth, widthMeasureSpec);
        int height = measureHeight(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setText(String text) {
        this.text = truncateText(text);
        if (maxLength > 0) {
            this.text = ellipsize(this.text, textSize, maxLength);
        }
        // Only requests a redraw.
        invalidate();
    }

    public interface ActionListener {
        void onAction(boolean isError, boolean isWifiChecked);
    }
}
