/*
 * Carries one record as header fields plus body; headers [pay, v1] with body head end up as the
 * line pay|v1|head.
 */
package com.mm.mmfile;

import java.util.List;

public class MMLogInfo {

    // 头部信息 第一个字段是业务类型
    private final List<String> headers;
    private final String body;

    public MMLogInfo(List<String> headers, String body) {
        this.headers = headers;
        this.body = body;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
