/*
 * Stand-in, not the real thing: the checkout SDK's verification server (routes of LocalBackend).
 * /wdcheckout/vertify takes the JSON request of VertifyParamBuilder and answers retcode 000000 with
 * an alipayvertify_url built from it, or a retcode/retmsg error (a missing field; Alipay certification
 * also needs the user's name and id number); /wdcheckout/vertifyupdate takes the
 * Alipay callback query and answers code 10000, or an error code/msg.
 */
package backend;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class VertifyRoutes {

    static void install(LocalBackend b) {
        Gson gson = new Gson();
        b.route("/wdcheckout/vertify", (method, params, body) -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<?, ?> req = body.isEmpty() ? null : gson.fromJson(body, Map.class);
            Map<?, ?> conditional = req == null ? null : (Map<?, ?>) req.get("conditional_data");
            String missing = null;
            for (String key : new String[] {"appid", "transaction_id", "timestamp", "channel", "sign"}) {
                if (missing == null && (req == null || isEmpty(req.get(key)))) {
                    missing = key;
                }
            }
            if (missing != null) {
                answer.put("retcode", "100001");
                answer.put("retmsg", "缺少参数：" + missing);
            } else if (!"alipay_vertify".equals(req.get("channel"))) {
                answer.put("retcode", "100002");
                answer.put("retmsg", "不支持的认证渠道：" + req.get("channel"));
            } else if (conditional == null || isEmpty(conditional.get("user_name")) || isEmpty(conditional.get("user_id"))) {
                answer.put("retcode", "100001");
                answer.put("retmsg", "缺少参数：" + (conditional == null || isEmpty(conditional.get("user_name")) ? "user_name" : "user_id"));
            } else {
                Object returnUrl = conditional.get("merfont_url");
                String bizNo = req.get("appid") + "" + req.get("transaction_id");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("appid", req.get("appid"));
                data.put("transaction_id", req.get("transaction_id"));
                data.put("biz_no", bizNo);
                data.put("alipayvertify_url", "https://certify.example/verify?biz_no=" + URLEncoder.encode(bizNo, "UTF-8")
                        + "&return_url=" + URLEncoder.encode(String.valueOf(returnUrl), "UTF-8"));
                answer.put("retcode", "000000");
                answer.put("retmsg", "成功");
                answer.put("retdata", data);
            }
            return LocalBackend.Response.json(gson.toJson(answer));
        });
        b.route("/wdcheckout/vertifyupdate", (method, params, body) -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            if (params.containsKey("sign") && params.containsKey("biz_content")) {
                answer.put("code", "10000");
                answer.put("msg", "Success");
            } else {
                answer.put("code", "40004");
                answer.put("msg", "缺少参数：" + (params.containsKey("sign") ? "biz_content" : "sign"));
            }
            return LocalBackend.Response.json(gson.toJson(answer));
        });
    }

    private static boolean isEmpty(Object value) {
        return value == null || "".equals(value);
    }
}
