/*
 * Sends one request item to its api endpoint through NetWork and keeps the reply as an FTResponse.
 * Each send method serializes the item with toDecryStr into a JSON body, runs the call and
 * overwrites the response field, so that field holds only the latest reply. The synchronous
 * methods block the calling thread and return FTResponse.success.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FTBaseRequest {

    public FTBaseRequsetItem requsetItem;
    public FTResponse response;

    public FTBaseRequest(FTBaseRequsetItem item){
        requsetItem = item;
    }

    /**
     * The listener runs on OkHttp's callback thread. On network failure it gets a response that
     * holds no Response.
     */
    public void AsynPOSTRequest(final FTRequestPOSTListener templ){

        String requsetStr = requsetItem.toDecryStr();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requsetStr);


        NetWork netWork = new NetWork(requsetItem.api,body);
        netWork.asyncPost(new NetWork.NetWorkListener() {
            @Override
            public void asyncPostComplete(Response response) {

                // The response field is set before the listener runs, so the listener can read the
                // reply either from its argument or from the field.
                FTBaseRequest.this.response = new FTResponse(response);

                if (templ!=null){
                    templ.asynPostComplete(FTBaseRequest.this.response);
                }
            }
        });
    }


    public boolean POSTRequest(){


        String requsetStr = requsetItem.toDecryStr();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requsetStr);


        NetWork netWork = new NetWork(requsetItem.api,body);
        Response result = netWork.syncPost();

        response = new FTResponse(result);

        return response.success();
    }

    public boolean GETRequest(){

        String requsetStr = requsetItem.toDecryStr();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requsetStr);


        NetWork netWork = new NetWork(requsetItem.api,body);
        // syncGet builds its own request from the URL alone, so the body built above is not sent.
        Response result = netWork.syncGet();

        response = new FTResponse(result);

        return response.success();
    }

    public interface FTRequestPOSTListener {
        void asynPostComplete(FTResponse response);
    }
}
