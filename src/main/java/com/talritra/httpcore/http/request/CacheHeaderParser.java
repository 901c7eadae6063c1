package com.talritra.httpcore.http.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Parser for Cache headers.
 */
public class CacheHeaderParser extends HttpHeaderParser {

  /**
   * Extracts a {@link Cache.Entry} from a {@link com.android.volley.NetworkResponse}.
   *
   * @param response The network response to parse headers from
   * @param ttl      Time-to-live of the entry in milliseconds
   * @return a cache entry for the given response, or null if the response is not cacheable.
   */
  public static Cache.Entry parseCacheWithTtl(NetworkResponse response, long ttl) {
    // Null when the response headers make it not cacheable; the ttl is only applied to a non-null
    // entry.
    Cache.Entry entry = parseCacheHeaders(response);

    long now = System.currentTimeMillis();
    long expire = now + ttl;

    if (entry != null) {
      // Both soft and hard expiry are set to now + ttl, so the server's own cache lifetime is
      // ignored. With ttl 30000 the entry expires 30 s after parsing.
      entry.softTtl = expire;
      entry.ttl = entry.softTtl;
    }
    return entry;
  }
}
