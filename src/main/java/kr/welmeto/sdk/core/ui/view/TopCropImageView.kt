/*
 * Scales its drawable through the image matrix so that it fills the view's width from the top-left
 * corner, letting any extra height fall off the bottom. The matrix is rebuilt whenever the frame
 * or the layout changes. Nothing is done while no drawable is set.
 */
package kr.welmeto.sdk.core.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

open class TopCropImageView : ImageView {

    constructor(context: Context) : super(context) {
        setScaleType(ScaleType.MATRIX)
        setBackgroundColor(Color.WHITE)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setScaleType(ScaleType.MATRIX)
        setBackgroundColor(Color.WHITE)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setScaleType(ScaleType.MATRIX)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * This runs before super.setFrame, so width and height still hold the old size here. The call
     * in onLayout recomputes the matrix with the new size.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        computeMatrix()
        return super.setFrame(l, t, r, b)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        computeMatrix()
    }

    private fun computeMatrix() {

        if (drawable == null) {
            return
        }

        val viewSize = height.toFloat() / width.toFloat()
        val imgWidth = drawable.intrinsicWidth.toFloat()
        val imgHeight = drawable.intrinsicHeight.toFloat()
        val imgSize = imgHeight / imgWidth
        val matrix = getImageMatrix()

        // Ratios are height over width. A 100x200 view has a ratio of 2, and a 100x100 image has a
        // ratio of 1, so it takes this branch. FILL then stretches the image to 100x200, changing
        // its proportions.
        if (imgSize < viewSize) {
            matrix.setRectToRect(
                RectF(0f, 0f, imgWidth, imgHeight), RectF(
                    0f, 0f,
                    width.toFloat(), height.toFloat()
                ), Matrix.ScaleToFit.FILL
            )
            setImageMatrix(matrix)

        } else {

            // A 50x200 image has a ratio of 4. In a 100x200 view it scales by 2 to 100x400, and
            // its lower 200 pixels fall outside the view.
            val fitWidthScale = width.toFloat() / imgWidth
            matrix.setScale(fitWidthScale, fitWidthScale, 0f, 0f)
            setImageMatrix(matrix)
        }
    }

    companion object {
        val TAG: String = TopCropImageView::class.java.getSimpleName()
    }
}
