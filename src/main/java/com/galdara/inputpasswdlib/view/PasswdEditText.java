/*
 * Draws a PIN box in place of ordinary EditText text: a rounded border, a white inner board inset
 * by contentMargin, passwordLength minus one split lines, and one dot per entered character.
 * Attributes from the PasswordEditText styleable, with resource defaults, set the fields and
 * paints. Input filters cap the length and reject chunks without a digit. The view takes no focus,
 * so its text changes through setText; onTextChanged records the length and requests the redraw
 * that shows the dots. Each setter stores its value, updates the matching paint where there is
 * one, and invalidates.
 */
package com.galdara.inputpasswdlib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.galdara.inputpasswdlib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义密码输入框
 */
public class PasswdEditText extends AppCompatEditText {

    private int passwordColor;
    private float passwordWidth;
    private float passwordRadius;
    private int passwordLength;
    private int borderColor;
    private float borderRadius;
    private float borderWidth;
    /**
     * Character count recorded by onTextChanged; onDraw paints exactly this many dots, so it must
     * track the text.
     */
    private int textLength;
    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //内框与外框的边距
    private int contentMargin;
    //每格线 线段宽度
    private int splitLineWidth;

    public PasswdEditText(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PasswdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PasswdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Focus is disabled for both touch and keys, so taps cannot start editing; content arrives
        // through setText, as the keypad view does.
        setFocusable(false);
        setFocusableInTouchMode(false);

        int borderColor, passwordColor, passwordLength, contentMargin, splitLineWidth;
        float borderWidth, borderRadius, passwordWidth, passwordRadius;

        Resources res = getResources();
        int defaultBorderColor = res.getColor(R.color.lightGray);
        float defaultBorderWidth = res.getDimension(R.dimen.default_ev_border_width);
        float defaultBorderRadius = res.getDimension(R.dimen.default_ev_border_radius);
        int defaultPasswordLength = res.getInteger(R.integer.default_ev_password_length);
        int defaultPasswordColor = res.getColor(R.color.colorBlack);
        float defaultPasswordWidth = res.getDimension(R.dimen.default_ev_password_width);
        float defaultPasswordRadius = res.getDimension(R.dimen.default_ev_password_radius);
        int defaultContentMargin = res.getInteger(R.integer.default_cont_margin);
        int defaultSplitLineWidth = res.getInteger(R.integer.default_split_line_width);


        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PasswordEditText, 0, 0);
        try {
            borderColor = typedArray.getColor(
                    R.styleable.PasswordEditText_borderColor,
                    defaultBorderColor);
            borderWidth = typedArray.getDimension(
                    R.styleable.PasswordEditText_borderWidth,
                    defaultBorderWidth);
            borderRadius = typedArray.getDimension(
                    R.styleable.PasswordEditText_borderRadius,
                    defaultBorderRadius);
            passwordLength = typedArray.getInt(
                    R.styleable.PasswordEditText_passwordLength,
                    defaultPasswordLength);
            passwordColor = typedArray.getColor(
                    R.styleable.PasswordEditText_passwordColor,
                    defaultPasswordColor);
            passwordWidth = typedArray.getDimension(
                    R.styleable.PasswordEditText_passwordWidth,
                    defaultPasswordWidth);
            passwordRadius = typedArray.getDimension(
                    R.styleable.PasswordEditText_passwordRadius,
                    defaultPasswordRadius);
            // Margin and split line width are read with getInt, so they are plain pixel counts
            // without density scaling, unlike the getDimension values above.
            contentMargin = typedArray.getInt(
                    R.styleable.PasswordEditText_contMargin,
                    defaultContentMargin);
            splitLineWidth = typedArray.getInt(
                    R.styleable.PasswordEditText_splitLineWidth,
                    defaultSplitLineWidth);
        } finally {
            // Recycled in finally so the array is returned even if a read throws; the values were
            // already copied to locals.
            typedArray.recycle();
        }

        this.borderColor = borderColor;
        this.borderRadius = borderRadius;
        this.borderWidth = borderWidth;
        this.passwordColor = passwordColor;
        this.contentMargin = contentMargin;
        this.splitLineWidth = splitLineWidth;
        this.passwordLength = passwordLength;
        this.passwordWidth = passwordWidth;
        this.passwordRadius = passwordRadius;

        // Filters follow the attribute length here; setPasswordLength installs them again for a
        // new length.
        setInputFilter(this.passwordLength);

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
    }

    private void setInputFilter(int pwdLength) {
        // Filters run in order. LengthFilter trims the insertion to what fits in pwdLength, then
        // the digit check keeps the chunk only if it contains at least one of 0-9. Typing 7 keeps
        // it, while typing a returns an empty replacement. A pasted a7 passes whole, because find
        // matches anywhere. For a deletion the source is empty, so the empty result still lets the
        // range be removed.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(pwdLength),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String regex = "[1234567890]";
                        Matcher matcher = Pattern.compile(regex).matcher(source.toString());
                        if (matcher.find()) {
                            return null;
                        } else {
                            return "";
                        }
                    }
                }
        };
        // setFilters replaces the whole filter array, so repeated calls do not stack filters.
        setFilters(filters);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    /**
     * Skips super.onDraw, so the digits and cursor are never shown; the view is only the drawn box
     * and dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();


        RectF borderRect = new RectF(0, 0, canvasWidth, canvasHeight);

        borderPaint.setColor(borderColor);

        // Both rectangles use the paint's default fill style. The white inner one drawn next
        // covers the middle and leaves a frame contentMargin pixels wide in borderColor.
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);


        RectF innerRect = new RectF(borderRect.left + contentMargin, borderRect.top + contentMargin, borderRect.right - contentMargin, borderRect.bottom - contentMargin);
        /* Board*/
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(innerRect, borderRadius, borderRadius, borderPaint);

        /* Split Line */
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(splitLineWidth);
        // 绘制分割线
        for (int i = 1; i < passwordLength; i++) {
            // Integer division happens before conversion. Width 600 and length 6 give lines at
            // 100, 200, 300, 400 and 500; width 601 gives the same positions, since the remainder
            // is dropped.
            float line_x = i * canvasWidth / passwordLength;
            canvas.drawLine(line_x, 0, line_x, canvasHeight, borderPaint);
        }


        float y, centerX, radius;
        y = canvasHeight / 2;
        radius = passwordRadius;
        // Half a cell width, again in integers: 600 / 6 / 2 = 50. passwordLength must be positive
        // here, since dividing by zero throws.
        centerX = canvasWidth / passwordLength / 2;
        // 绘制小圆点
        for (int i = 0; i < textLength; i++) {
            // Dot i sits at its cell's left edge plus half a cell. With width 600 and length 6, i
            // = 2 gives 1200 / 6 + 50 = 250.
            float center = canvasWidth * i / passwordLength + centerX;
            canvas.drawCircle(center, y, radius, passwordPaint);
        }


    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This is the length after the filters have run; invalidate leads to onDraw showing the
        // new dot count.
        textLength = text.toString().length();
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        this.borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        this.passwordPaint.setColor(passwordColor);
        invalidate();
    }

    /**
     * On the next draw the new length sets the split lines and dot spacing, and it sets the limit
     * for later edits.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        setInputFilter(this.passwordLength);
        invalidate();
    }

    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }

    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;
        this.passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }
}
