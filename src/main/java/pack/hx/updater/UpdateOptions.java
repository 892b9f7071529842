/*
 * Holds the update-check settings, built through the nested Builder: each setter stores one value
 * and returns the builder for chaining, and build() copies all six values into final fields.
 */
package pack.hx.updater;

import android.content.Context;

/**
 * What UpdateManager.check does: where it reads the update info and what it compares.
 */
public class UpdateOptions {

	// read by UpdateManager: checkUrl (JSON format) and checkPackageName; the period, forced and
	// automatic update are kept as given
	final String checkUrl;
	final UpdateFormat updateFormat;
	final UpdatePeriod updatePeriod;
	final boolean checkPackageName;
	final boolean forceUpdate;
	final boolean autoUpdate;

	/**
	 * Copies the builder's current values, so builder calls made after build() leave an options
	 * object already built unchanged.
	 */
	private UpdateOptions(Builder builder) {
		checkUrl = builder.checkUrl;
		updateFormat = builder.updateFormat;
		updatePeriod = builder.updatePeriod;
		checkPackageName = builder.checkPackageName;
		forceUpdate = builder.forceUpdate;
		autoUpdate = builder.autoUpdate;
	}

	public static class Builder {
		private String checkUrl;
		private UpdateFormat updateFormat;
		private UpdatePeriod updatePeriod;
		private boolean checkPackageName;
		private boolean forceUpdate;
		private boolean autoUpdate;

		/**
		 * The context is not stored; any field left unset stays null for the object fields and
		 * false for the flags.
		 */
		public Builder(Context context) {
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		public Builder updateFormat(UpdateFormat updateFormat) {
			this.updateFormat = updateFormat;
			return this;
		}

		public Builder updatePeriod(UpdatePeriod updatePeriod) {
			this.updatePeriod = updatePeriod;
			return this;
		}

		public Builder checkPackageName(boolean checkPackageName) {
			this.checkPackageName = checkPackageName;
			return this;
		}

		public Builder forceUpdate(boolean forceUpdate) {
			this.forceUpdate = forceUpdate;
			return this;
		}

		public Builder autoUpdate(boolean autoUpdate) {
			this.autoUpdate = autoUpdate;
			return this;
		}

		public UpdateOptions build() {
			return new UpdateOptions(this);
		}
	}

}
