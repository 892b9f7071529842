package pack.hx.widgets.swiperefresh;

/**
 * The ends of a SwipyRefreshLayout where a pull asks for a refresh.
 */
public enum SwipyRefreshLayoutDirection {
	TOP, BOTTOM, BOTH
}
