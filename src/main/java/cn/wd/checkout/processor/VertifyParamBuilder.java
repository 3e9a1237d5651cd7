/*
 * Builds the parameter map for a verification request and supplies a Gson for reading replies.
 * buildParams copies the top-level fields from a WDVertifyData, puts the user details and the
 * callback address in a nested map under conditional_data, and signs the request with the appid,
 * transaction id, timestamp and app secret. createGson registers a factory that answers only for
 * String, and that factory hands out the adapter that turns JSON null into "".
 */
package cn.wd.checkout.processor;

import cn.wd.checkout.api.WDVertifyData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VertifyParamBuilder
{
    /**
     * Sent unchanged as the version parameter on every request.
     */
    private String version = "V2.0";
    private String appSecret;
    private String sign;

    /**
     * 商户前端地址（成功与失败共用）
     */
    private Object callbackUrl = "demoapp://pay.example:88888/vertify";

    /**
     * @return
     * @description 用于解析后台返回的"<空值>"
     */
    public Gson createGson()
    {
        return new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();
    }

    public class NullToEmptyStringAdapter extends TypeAdapter<String>
    {

        @Override
        public String read(JsonReader reader) throws IOException
        {
            // Only values Gson reads as String pass through here; a JSON null is consumed and
            // becomes "" instead of null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing keeps null as JSON null, so the conversion applies only when reading.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    public class StringAdapterFactory<T> implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null lets Gson fall back to its other factories, so every non-String type
            // keeps its default handling.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new NullToEmptyStringAdapter();
        }
    }

    public Map<String, Object> buildParams(WDVertifyData submitData) {
        Map<String, Object> params = new HashMap<String, Object>(8);
        // The timestamp is read once, so the value put in the map is the same one passed to the
        // signature below.
        long timeStamp = new Date().getTime();

        params.put("version", version);
        params.put("appid", submitData.getAppid());
        params.put("channel", submitData.getVertifyChannel().toString());
        params.put("submerno", submitData.getSubmerno());
        params.put("timestamp", timeStamp);
        params.put("transaction_id", submitData.getTransationId());
        // HashMap allows null values, so user fields left null are still stored under their keys.
        Map<String, Object> conditionalData = new HashMap<String, Object>();
        conditionalData.put("user_id", submitData.getUserId());
        conditionalData.put("user_name", submitData.getUserName());
        conditionalData.put("user_id_type", submitData.getUserIdType());
        conditionalData.put("user_phoneno", submitData.getUserPhoneno());
        conditionalData.put("user_cardno", submitData.getUserCardno());
        conditionalData.put("merfont_url", callbackUrl);
        conditionalData.put("merfailfont_url", callbackUrl);

        params.put("conditional_data", conditionalData);
        // The signature covers only appid, transaction id, the timestamp as decimal text and the
        // app secret; the user details and callback addresses are not part of it.
        params.put("sign",
                SignUtil.sign(submitData.getAppid(), submitData.getTransationId(), timeStamp + "", submitData.getStrAppsecret()));

        return params;
    }
}
