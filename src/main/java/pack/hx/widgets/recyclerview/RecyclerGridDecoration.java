/*
 * Gives each RecyclerView item an equal inset on all four sides, sized once from the screen
 * density.
 */
package pack.hx.widgets.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a 4dp gap on every side of each grid cell.
 */
public class RecyclerGridDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public RecyclerGridDecoration (Context context) {
		// At density 2.0 this is 8 pixels; the cast truncates, so a density of 1.33 gives 5.
		space = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(space, space, space, space);
	}
}
