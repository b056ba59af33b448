// Stand-in for the CWAC thumbnail library's ThumbnailBus: hands each ThumbnailMessage to every
// registered receiver, on the sender's thread.
package com.commonsware.cwac.thumbnail;

import java.util.concurrent.CopyOnWriteArrayList;

public class ThumbnailBus {
	public interface Receiver {
		void onReceive(ThumbnailMessage message);
	}

	private final CopyOnWriteArrayList<Receiver> receivers = new CopyOnWriteArrayList<Receiver>();

	public void register(Receiver r) {
		receivers.add(r);
	}

	public void unregister(Receiver r) {
		receivers.remove(r);
	}

	public void send(ThumbnailMessage message) {
		for (Receiver r : receivers) {
			r.onReceive(message);
		}
	}
}
