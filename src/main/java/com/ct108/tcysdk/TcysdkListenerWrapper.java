/*
 * Passes each SDK event to every registered listener on the calling thread, then to each open
 * dialog on the main thread. One shared instance holds the listener list, and the dialog list is
 * read from GlobalData at dispatch time.
 */
package com.ct108.tcysdk;

import android.os.Handler;
import android.os.Looper;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.base.DialogBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把SDK的事件交给游戏登录时传入的所有监听，以及打开着的弹框（弹框在主线程收到）
 */
public class TcysdkListenerWrapper implements TcysdkListener
{
    private static TcysdkListenerWrapper instance;
    /**
     * Copy-on-write, so a listener can register another during dispatch without breaking the loop.
     */
    private final List<TcysdkListener> listeners = new CopyOnWriteArrayList<TcysdkListener>();

    public static synchronized TcysdkListenerWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new TcysdkListenerWrapper();
        }
        return instance;
    }

    public void addListener(TcysdkListener listener)
    {
        // Skips a listener that is already present by equals, so registering it twice does not
        // double its events.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    @Override
    public void onCallback(final int code, final String msg, final Hashtable<String, Object> data)
    {
        for (TcysdkListener listener : listeners)
        {
            listener.onCallback(code, msg, data);
        }
        Runnable toDialogs = new Runnable()
        {
            @Override
            public void run()
            {
                List<DialogBase> dialogs = GlobalData.getInstance().dialogBaseList;
                if (dialogs != null)
                {
                    // Iterates over a copy, so a dialog that changes the list in onEvent does not
                    // disturb the loop.
                    for (DialogBase dialog : new ArrayList<DialogBase>(dialogs))
                    {
                        dialog.onEvent(code, msg, data);
                    }
                }
            }
        };
        // On the main thread the dialogs run before onCallback returns; on other threads they run
        // later, after it returns.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            toDialogs.run();
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(toDialogs);
        }
    }
}
