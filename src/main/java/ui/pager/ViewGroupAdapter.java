/*
 * Fills a ViewGroup directly with one view per item, creating, binding and adding each in turn,
 * optionally in reverse order. redraw rebuilds the last container using the last reverse flag, so
 * populate or populateWithOrder must run first.
 */
package ui.pager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupAdapter<V extends ViewGroupAdapter.ViewHolder> {

	private V holder;

	private void setHolderPosition(int position) {
		holder.setPosition(position);
	}

	public abstract int getCount();

	private ViewGroup container;
	public int mapIndex(int index) {
		return index;
	}
	public abstract V createView(ViewGroup parent, int position);

	public abstract void bindView(V holder, int position);

	private boolean reversed;

	public void redraw() {
		container.removeAllViews();
		populateWithOrder(container, reversed);
	}
	public void populate(ViewGroup parent) {
		parent.removeAllViews();
		this.container = parent;
		for (int i = 0; i < getCount(); i++) {
			// createView receives the mapped index, while the holder position and bindView use the
			// raw index.
			holder = createView(parent, mapIndex(i));
			setHolderPosition(i);
			bindView(holder, i);
			parent.addView(holder.getView());
		}
	}
	public void populateWithOrder(ViewGroup parent, boolean reverse) {
		reversed = reverse;
		parent.removeAllViews();
		this.container = parent;
		for (int i = 0; i < getCount(); i++) {
			// With a count of 3 and reverse set, items 2, 1 and 0 are created and added in that
			// order.
			holder = createView(parent, mapIndex(reverse ? getCount() - i - 1 : i));
			setHolderPosition(reverse ? getCount() - i - 1 : i);
			bindView(holder, reverse ? getCount() - i - 1 : i);
			parent.addView(holder.getView());
		}
	}

	public class ViewHolder {

		private View view;
		private int position;

		public ViewHolder(View view) {
			this.view = view;
		}

		View getView() {
			return view;
		}

		void setPosition(int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}
	}
}
