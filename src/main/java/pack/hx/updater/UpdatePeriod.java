package pack.hx.updater;

/**
 * Period between two update checks (0: check every time).
 */
public class UpdatePeriod {

	final int period;

	public UpdatePeriod(int period) {
		this.period = period;
	}

}
