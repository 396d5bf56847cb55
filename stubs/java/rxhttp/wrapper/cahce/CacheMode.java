// Stand-in for RxHttp's cache mode enum (not served).
package rxhttp.wrapper.cahce;

/**
 * Only two of RxHttp's cache modes exist in this stub.
 */
public enum CacheMode {
    // 只走网络，不用缓存
    ONLY_NETWORK,
    // 先走网络，成功时写缓存；网络失败时读上次成功的缓存
    REQUEST_NETWORK_FAILED_READ_CACHE
}
