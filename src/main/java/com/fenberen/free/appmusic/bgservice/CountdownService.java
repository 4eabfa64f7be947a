/*
 * Runs one Runnable, reposted every 1000 ms, on the same handler that receives client messages, so
 * ticks and register or unregister requests are handled one at a time on one looper. The subclass
 * owns the count through countDown and the running flag through setRunning. onCreate sets that
 * flag and onDestroy clears it.
 */
package com.fenberen.free.appmusic.bgservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Counts a number of seconds down once a second and sends each value to its bound clients.
 * Clients send message 1 to register their replyTo Messenger and 2 to unregister it. Each tick
 * sends message 3 with the remaining seconds in arg1, then counts down; after a negative value has
 * been sent the service stops itself, so clients see N..0 and then -1. The count and the running
 * flag are statics of each subclass.
 */
abstract class CountdownService extends Service {

	private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	private final Handler handler = new IncomingHandler();
	private final Messenger messenger = new Messenger(handler);

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			int seconds = countDown();
			// The list is walked backwards so that removing a client whose send failed does not
			// skip the next client.
			for (int i = clients.size() - 1; i >= 0; i--) {
				try {
					clients.get(i).send(Message.obtain(null, 3, seconds, 0));
				} catch (RemoteException e) {
					clients.remove(i);
				}
			}
			if (seconds < 0) {
				stopSelf();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** Returns the remaining seconds and decrements them. */
	protected abstract int countDown();

	protected abstract void setRunning(boolean running);

	@Override
	public void onCreate() {
		super.onCreate();
		setRunning(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing any pending tick first keeps a repeated start from running two tick chains,
		// which would count down twice a second.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(ticker);
		setRunning(false);
		super.onDestroy();
	}

	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				clients.add(msg.replyTo);
				break;
			case 2:
				clients.remove(msg.replyTo);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
