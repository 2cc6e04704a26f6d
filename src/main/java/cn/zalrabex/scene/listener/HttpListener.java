package cn.zalrabex.scene.listener;

import java.util.List;

/**
 * Receives a list fetched by HttpUtil, with the stateInfo the request was tagged with.
 */
public interface HttpListener {

    <T> void onHttpListener(List<T> data, String stateInfo);
}
