/*
 * Request body that pairs a client id with a token, written under the keys client_id and
 * token_firebase.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetDeviceTokenRequest extends BaseRequest
{
    /**
     * A boxed Integer, so the id can be null. setClientID takes a primitive int and autoboxes it,
     * so it cannot set the value back to null.
     */
    @Expose
    @SerializedName("client_id")
    private Integer clientID = null;

    @Expose
    @SerializedName("token_firebase")
    private String  firebaseToken = null;

    public SetDeviceTokenRequest(Integer clientID, String firebaseToken)
    {
        this.clientID = clientID;
        this.firebaseToken = firebaseToken;
    }

    public void setClientID(int clientID)
    {
        this.clientID = clientID;
    }

    public void setFirebaseToken(String firebaseToken)
    {
        this.firebaseToken = firebaseToken;
    }

    @Override
    public String toString()
    {
        return "GetDeviceToken{" +
                "clientID='" + clientID + '\'' +
                ", firebaseToken=" + firebaseToken +
                '}';
    }
}
