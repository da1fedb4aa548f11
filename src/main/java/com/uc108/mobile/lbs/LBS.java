package com.uc108.mobile.lbs;

import android.content.Context;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationListener;
import ct.tcy.location.amap.AmapLocationHelper;
import ct.tcy.location.base.TcyLocationHelper;

/**
 * 定位SDK: init starts the device location through AmapLocationHelper (one fix, then it stops);
 * startLocation asks for a position and tells the caller once.
 */
public class LBS {
    /**
     * Lazy singleton. getInstance is synchronized so all threads share one instance.
     */
    private static LBS instance = null;
    private Context context;

    /** Told once of a position request's result. */
    public interface PositionListener {
        /**
         * @param positionData the fix, or null when locating failed
         * @param location the fix itself, with its error code and text when it failed
         */
        void onPosition(PositionData positionData, TcyLocation location);
    }

    public static synchronized LBS getInstance() {
        if (instance == null) {
            instance = new LBS();
        }
        return instance;
    }

    public void init(Context context, boolean isDebug) {
        // The application context keeps the singleton from holding an Activity.
        this.context = context.getApplicationContext();
        AmapLocationHelper.getInstance(this.context);
    }

    /**
     * 请求定位: restarts location if it has stopped (特权模式); the listener gets the last fix at
     * once if there is one, else the next.
     */
    public void startLocation(final PositionListener listener) {
        // Needs init first, because context is null until then.
        final TcyLocationHelper helper = AmapLocationHelper.getInstance(context);
        helper.addTcyLocationListener(new TcyLocationListener() {
            // Together with synchronized, this makes sure the caller is told only once even if
            // fixes arrive on several threads.
            private boolean told = false;

            @Override
            public synchronized void onLocationChanged(TcyLocation location) {
                if (told)
                    return;
                told = true;
                helper.removeTcyLocationListener(this);
                // On error positionData is null, and location still carries the error code and
                // text.
                listener.onPosition(location.isError() ? null : toPositionData(location), location);
            }
        }, true);
    }

    /**
     * Township and Building are not set here, since TcyLocation has no such values.
     */
    private static PositionData toPositionData(TcyLocation location) {
        PositionData data = new PositionData();
        data.Latitude = location.getLatitude();
        data.Longitude = location.getLongitude();
        data.ProvinceName = location.getProvince();
        data.CityName = location.getCity();
        data.DistrictName = location.getDistrict();
        data.Street = location.getStreet();
        return data;
    }
}
