// Small working replacement for the FancyCoverFlow library's adapter base; not the original library.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for FancyCoverFlow: subclasses build each item in {@link #getCoverFlowItem}.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/** reusableView is null or a view this method returned before. */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
