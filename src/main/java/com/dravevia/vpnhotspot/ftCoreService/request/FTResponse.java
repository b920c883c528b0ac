/*
 * Wraps an OkHttp Response and reads its JSON body once, in the constructor, into originData,
 * because a response body can be consumed only once. Each accessor checks for no response, then a
 * non-2xx status, then a missing parsed body, before it reads the success, error, code or data
 * field. The data field holds encrypted text: toJson decrypts it with AESCrypt, and getEncryedStr
 * returns it unchanged.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dravevia.vpnhotspot.ftCoreService.utils.AESCrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Response;

public class FTResponse {

    public Response response;
    private JSONObject originData;

    public FTResponse(Response response){
        this.response = response;
        originData = originData();
    }

    /**
     * Returns null for no response, for a non-2xx reply (closing it first), for an unreadable
     * body, and for text that is not JSON.
     */
    private JSONObject originData(){

        if (response==null){
            return null;
        }

        if (!response.isSuccessful()){
            response.close();
            return null;
        }

        try {

            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean success(){

        if (response==null){
            return false;
        }

        if (!response.isSuccessful()){
            return false;
        }

        if (originData==null){
            return false;
        }

        // The "success" field is cast to boolean, so it must be a JSON boolean in any parsed body.
        return (boolean) originData.get("success");
    }

    public String getError(){

        if (response==null){
            return "Network error";
        }

        // No response and a non-2xx reply give messages that differ only by the trailing period.
        if (!response.isSuccessful()){
            return "Network error.";
        }

        return originData == null ? null : (String) originData.get("error");
    }

    public String toJson(){

        if (response==null){
            return null;
        }

        if (!response.isSuccessful()){
            return null;
        }

        Object data = originData == null ? null : originData.get("data");
        if (data==null){
            return null;
        }

        String strData = data.toString();

        try {
            return AESCrypt.decrypt(strData);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }

    }

    public String getEncryedStr(){

        if (response==null){
            return null;
        }

        if (!response.isSuccessful()){
            return null;
        }

        Object data = originData == null ? null : originData.get("data");
        if (data==null){
            return null;
        }

        return data.toString();
    }

    public JSONObject toJsonObj(){

        if (response==null){
            return null;
        }

        // Parses the decrypted data text, not the outer envelope held in originData.
        return JSONObject.parseObject(toJson());
    }

    /**
     * Returns -999 with no response or no readable body, the HTTP status for a non-2xx reply, and
     * otherwise the body's "code" field.
     */
    public int getCode(){

        if (response==null){
            return -999;
        }

        if (!response.isSuccessful()){

            return response.code();
        }

        return originData == null ? -999 : (int) originData.get("code");
    }

    public int getStatusCode(){

        // With no response this reports 400, while getCode reports -999 for the same case.
        if (response==null){
            return 400;
        }

        return response.code();
    }
}
