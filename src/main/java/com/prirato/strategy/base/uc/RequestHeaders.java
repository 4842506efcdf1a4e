/*
 * Builds the HTTP/2 header list for a gRPC request from call metadata and call-site values. It
 * strips content-type, te and user-agent from the metadata. It then emits the pseudo-headers and
 * fixed gRPC headers first. Last come the remaining metadata entries, serialized to byte pairs
 * with pseudo-headers and the two reserved names filtered out. The static Header constants are
 * shared by every call.
 */
package com.prirato.strategy.base.uc;

import com.google.common.base.Preconditions;
import io.grpc.InternalMetadata;
import io.grpc.Metadata;
import io.grpc.internal.GrpcUtil;
import io.grpc.internal.TransportFrameUtil;
import com.prirato.strategy.base.frame.Header;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class RequestHeaders {
  public static final Header schemeHttps = new Header(Header.TARGET_SCHEME, "https");
  public static final Header schemeHttp = new Header(Header.TARGET_SCHEME, "http");
  public static final Header methodPost = new Header(Header.TARGET_METHOD, "POST");
  public static final Header methodGet = new Header(Header.TARGET_METHOD, "GET");
  public static final Header contentTypeGrpc = new Header(GrpcUtil.CONTENT_TYPE_KEY.name(), "application/grpc");
  public static final Header teTrailers = new Header("te", "trailers");

  public static List<Header> createRequestHeaders(
      Metadata headers, String defaultPath, String authority, String userAgent, boolean method, boolean scheme) {
    Preconditions.checkNotNull(headers, "headers");
    Preconditions.checkNotNull(defaultPath, "defaultPath");
    Preconditions.checkNotNull(authority, "authority");
    // These discards change the caller's Metadata. The same keys are added again below from fixed
    // or given values, so each appears once.
    headers.discardAll(GrpcUtil.CONTENT_TYPE_KEY);
    headers.discardAll(GrpcUtil.TE_HEADER);
    headers.discardAll(GrpcUtil.USER_AGENT_KEY);
    // 7 for scheme, method, path, authority, content-type, te and user-agent
    List<Header> requestHeaders = new ArrayList<>(InternalMetadata.headerCount(headers) + 7);
    // A true scheme flag selects http and false selects https; likewise a true method flag selects
    // GET and false POST.
    if(scheme) {
      requestHeaders.add(schemeHttp);
    } else {
      requestHeaders.add(schemeHttps);
    }
    if(method) {
      requestHeaders.add(methodGet);
    } else {
      requestHeaders.add(methodPost);
    }
    requestHeaders.add(new Header(Header.TARGET_AUTHORITY, authority));
    requestHeaders.add(new Header(Header.TARGET_PATH, defaultPath));
    requestHeaders.add(new Header(GrpcUtil.USER_AGENT_KEY.name(), userAgent));
    requestHeaders.add(contentTypeGrpc);
    requestHeaders.add(teTrailers);

    // All non-pseudo headers must come after pseudo headers.
    byte[][] serializedMetadata = TransportFrameUtil.toHttp2Headers(headers);
    // The serialized form alternates key and value arrays, so entry i is a key and i+1 its value;
    // length 4 holds two headers.
    for (int i = 0; i < serializedMetadata.length; i += 2) {
      ByteString key = ByteString.of(serializedMetadata[i]);
      // Drops pseudo-headers and any content-type or user-agent still present, so the fixed
      // entries above stay unique.
      if (!isRegularHeader(key.utf8())) {
        continue;
      }
      ByteString value = ByteString.of(serializedMetadata[i + 1]);
      requestHeaders.add(new Header(key, value));
    }
    return requestHeaders;
  }

  /**
   * Returns {@code true} if {@code key} is not a pseudo-header and not {@code content-type} or
   * {@code user-agent}.
   */
  public static boolean isRegularHeader(String key) {
    if (key.startsWith(":")) {
      return false;
    }
    // Name checks ignore case, so "User-Agent" and "Content-Type" are dropped too.
    if (GrpcUtil.CONTENT_TYPE_KEY.name().equalsIgnoreCase(key)) {
      return false;
    }
    if (GrpcUtil.USER_AGENT_KEY.name().equalsIgnoreCase(key)) {
      return false;
    }
    return true;
  }
}
