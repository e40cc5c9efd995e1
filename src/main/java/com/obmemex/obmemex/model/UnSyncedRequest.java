package com.obmemex.obmemex.model;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

/**
 * A request body kept in Realm until the server confirms it; action names the endpoint it is sent
 * to and syncId matches the sync_id inside the body.
 */
@Getter
@Setter
public class UnSyncedRequest extends RealmObject {
    private String body;
    private String action;
    private String syncId;

    /**
     * Realm needs a public no-argument constructor to create objects of this class.
     */
    public UnSyncedRequest() {
    }

    /**
     * Builds an unmanaged object, which Realm stores only once it is saved.
     */
    public UnSyncedRequest(String body, String action, String syncId) {
        this.body = body;
        this.action = action;
        this.syncId = syncId;
    }
}
