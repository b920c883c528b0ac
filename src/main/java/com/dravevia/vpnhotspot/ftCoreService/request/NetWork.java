/*
 * Builds one OkHttp request for an API URL and runs it synchronously or asynchronously, keeping
 * the last reply in mResponse and the last failure text in error. The constructor prepares the
 * request with identifying headers, and makes it a POST when a body is given. syncPost and
 * asyncPost send that prepared request. syncGet and asyncGet ignore it and send a fresh GET to the
 * same URL, with no headers, through a new client. The async listener is called once per call and
 * receives null on failure.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWork {
    public String API;
    public RequestBody mRequestBody;
    public Response mResponse;
    public String error;

    public Request mRequest;
    public OkHttpClient mClient;

    public NetWork(String api , RequestBody body){
        this.API = api;
        this.mRequestBody = body;

        initRequesr();
    }


    /**
     * Header values are read from Tools at construction time, so a NetWork object used later still
     * sends the values read when it was made.
     */
    private void initRequesr() {
        Request.Builder requesBuild = new Request.Builder().url(API)
                .header("App-id","androidvpn")
                .header("App-version", Tools.appVersion())
                .header("App-device","android")
                .header("App-device-name",Tools.deviceName())
                .header("App-device-serialNumber",Tools.getUUID())
                .header("vpnserverversion","1.2")
                .header("App-os", Tools.OSVersion())
                .header("APP-DEBUG", "1") ;

        if (mRequestBody!=null){
            mRequest = requesBuild.post(mRequestBody).build();
        }else{
            // Without a body, the builder keeps OkHttp's default GET method.
            mRequest = requesBuild.build();
        }

        // Each NetWork creates its own client, so instances share no connection pool or
        // dispatcher.
        mClient = new OkHttpClient();
    }




    /*Sync Get Post*/
    public Response syncPost(){

        if (mRequest==null){
            error = "request is null";
            return null;
        }

        // execute blocks the calling thread until a reply arrives or an IOException ends the call.
        // On failure the message goes to error and null is returned.
        Call call = mClient.newCall(mRequest);

        try {
            mResponse = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            error = e.getLocalizedMessage();
            return null;
        }

        if (mResponse==null){
            error = "request is null";
            return null;
        }

        return mResponse;
    }


    /*Async Get Post*/

    public interface NetWorkListener {
        void asyncPostComplete(Response response);
    }

    public void asyncPost(final NetWorkListener listener){

        if (mRequest==null){
            error = "request is null";
            mResponse = null;
            // Here the listener is called at once on the caller's thread, while the enqueue path
            // below calls it on OkHttp's callback thread.
            listener.asyncPostComplete(mResponse);
            return;
        }

        Call call = mClient.newCall(mRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error = e.getLocalizedMessage();
                mResponse = null;
                listener.asyncPostComplete(mResponse);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply still arrives here, not in onFailure. error is cleared and the
                // status is left for FTResponse to check. The listener receives an open response
                // whose body it must read or close.
                error = null;
                mResponse = response;
                listener.asyncPostComplete(mResponse);
            }
        });

    }

    //没有header
    public Response syncGet(){

        Request request = new Request.Builder()
                .url(API)
                .build();

        OkHttpClient client = new OkHttpClient();

        Call call = client.newCall(request);

        try {
            mResponse = call.execute();
            error = null;
        } catch (IOException e) {
            e.printStackTrace();
            error = e.getLocalizedMessage();
            mResponse = null;
        }

        return mResponse;
    }

    public void asyncGet(final NetWorkListener listener){

        Request request = new Request.Builder()
                .url(API)
                .build();

        OkHttpClient client = new OkHttpClient();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error = e.getLocalizedMessage();
                mResponse = null;
                listener.asyncPostComplete(mResponse);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                error = null;
                mResponse = response;
                listener.asyncPostComplete(mResponse);
            }
        });
    }

}
