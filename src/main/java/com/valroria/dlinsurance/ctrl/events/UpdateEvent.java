/*
 * Groups a bitmap and a FirmAllInfo as public fields, both null until assigned.
 */
package com.valroria.dlinsurance.ctrl.events;

import android.graphics.Bitmap;

import com.valroria.dlinsurance.obj.data.FirmAllInfo;

public final class UpdateEvent {

    public Bitmap      resBmp;
    public FirmAllInfo firmAllInfo;

}
