/*
 * Adapts the vendor library's MobileKeys to the SDK's OrigoMobileKeys: calls are passed through,
 * and vendor keys, endpoint info and exceptions are wrapped in SDK types. Vendor callbacks are
 * bridged by forward and progress. On success a bridge reports to the caller's callback first and
 * then, for endpoint set-up, update and removal, passes the matching event code to every
 * registered listener. Failures reach only the caller's callback. The endpoint version comes from
 * the info stored through setOrigoEndpointInfo, not from the library.
 */
package com.selbevia.origo;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysListener;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's keys object over the vendor library's MobileKeys. */
public final class OrigoMobileKeysImpl implements OrigoMobileKeys {
    private final MobileKeys mobileKeys;
    private final Context context;
    /**
     * A copy-on-write list lets notifyListeners iterate while a listener adds or removes
     * listeners, or another thread does, without a ConcurrentModificationException. A listener
     * added twice is notified twice.
     */
    private final List<OrigoMobileKeysListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until setOrigoEndpointInfo is called. getEndpointInfo reads only its version, copying
     * it into each new result.
     */
    private OrigoEndpointInfo origoEndpointInfo;

    public OrigoMobileKeysImpl(MobileKeys mobileKeys, Context context) {
        this.mobileKeys = mobileKeys;
        this.context = context;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public void setOrigoEndpointInfo(OrigoEndpointInfo origoEndpointInfo) {
        this.origoEndpointInfo = origoEndpointInfo;
    }

    @Override
    public void applicationStartup(OrigoMobileKeysCallback callback) {
        // Event 0 means no listener event, so start-up completion reaches only the caller's
        // callback.
        mobileKeys.applicationStartup(forward(callback, 0));
    }

    @Override
    public void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode, OrigoApplicationProperty... properties) {
        // Keys are enum constant names, for example PUSH_ID. A second property with the same key
        // overwrites the first, and with no properties an empty map is sent.
        Map<String, String> values = new HashMap<>();
        for (OrigoApplicationProperty property : properties) {
            values.put(property.key().name(), property.value());
        }
        mobileKeys.endpointSetup(forward(callback, EVENT_ENDPOINT_SETUP), invitationCode, values);
    }

    @Override
    public void endpointUpdate(OrigoMobileKeysProgressCallback callback) {
        // The STARTED notice goes to the callback synchronously, before the library call is made,
        // so it always comes before the completion or failure from progress.
        callback.a(new g_2(g_2.STARTED));
        mobileKeys.endpointUpdate(progress(callback, EVENT_ENDPOINT_UPDATED));
    }

    @Override
    public void unregisterEndpoint(OrigoMobileKeysProgressCallback callback) {
        callback.a(new g_2(g_2.STARTED));
        mobileKeys.unregisterEndpoint(progress(callback, EVENT_ENDPOINT_REMOVED));
    }

    @Override
    public boolean isEndpointSetupComplete() {
        return mobileKeys.isEndpointSetupComplete();
    }

    @Override
    public List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException {
        try {
            List<OrigoMobileKey> keys = new ArrayList<>();
            // A MobileKeysException raised while listing or wrapping is rethrown below as
            // OrigoMobileKeysException, so callers only ever see the SDK's exception type.
            for (MobileKey key : mobileKeys.listMobileKeys()) {
                keys.add(new OrigoMobileKey(key));
            }
            return keys;
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
    }

    @Override
    public OrigoEndpointInfo getEndpointInfo() throws OrigoMobileKeysException {
        try {
            // A new wrapper is built on each call. Without stored info its endpoint version stays
            // null.
            OrigoEndpointInfo info = new OrigoEndpointInfo(mobileKeys.getEndpointInfo());
            if (origoEndpointInfo != null) {
                info.setEndpointVersion(origoEndpointInfo.getEndpointVersion());
            }
            return info;
        } catch (MobileKeysException e) {
            throw new OrigoMobileKeysException(e);
        }
    }

    @Override
    public void addListener(OrigoMobileKeysListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OrigoMobileKeysListener listener) {
        listeners.remove(listener);
    }

    /** None: its one implementation, HeadingAccuracyLoader, is left out of the build. */
    @Override
    public com.selbevia.origo.service.OrigoLocationHandle getOrigoLocationHandle() {
        return null;
    }

    private void notifyListeners(int event) {
        for (OrigoMobileKeysListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    /**
     * Completion runs the caller's callback and then the listeners, unless event is 0. A failure
     * is wrapped and passed to callback.b, and no listener is told.
     */
    private MobileKeysCallback forward(final OrigoMobileKeysCallback callback, final int event) {
        return new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                callback.handleMobileKeysTransactionCompleted();
                if (event != 0) {
                    notifyListeners(event);
                }
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                callback.b(new OrigoMobileKeysException(e));
            }
        };
    }

    private MobileKeysCallback progress(final OrigoMobileKeysProgressCallback callback, final int event) {
        return new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                // Order on success: a KEYS_CHANGED notice, then the completion callback, then the
                // listeners. There is no zero check here, and both callers pass a non-zero
                // endpoint event.
                callback.a(new g_2(g_2.KEYS_CHANGED));
                callback.handleMobileKeysTransactionCompleted();
                notifyListeners(event);
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                callback.b(new OrigoMobileKeysException(e));
            }
        };
    }
}
