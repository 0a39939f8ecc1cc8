// Small working replacement for the FancyCoverFlow library's widget; not the original library.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.solrazo.yimei.R;

/**
 * A Gallery that shrinks items as they move away from its centre, down to the unselected scale
 * one item width away. Unselected items also get the Gallery's unselected alpha. Saturation,
 * rotation and action distance are accepted but not drawn.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private float unselectedScale = 1f;
	/** Where the scaling pivot sits, as a fraction of the item height from its top. */
	private float scaleDownGravity = 0.5f;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		if (a.hasValue(R.styleable.FancyCoverFlow_unselectedAlpha)) {
			setUnselectedAlpha(a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, 1f));
		}
		unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
		scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
		a.recycle();
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	/** Not drawn by this replacement. */
	public void setUnselectedSaturation(float unselectedSaturation) {
	}

	/** Not drawn by this replacement. */
	public void setMaxRotation(int maxRotation) {
	}

	/** Not used by this replacement. */
	public void setActionDistance(int actionDistance) {
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		float offset = Math.abs(child.getLeft() + child.getWidth() / 2f - getWidth() / 2f);
		float away = Math.min(1f, offset / Math.max(1, child.getWidth()));
		float scale = 1f - (1f - unselectedScale) * away;
		t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
		return true;
	}
}
