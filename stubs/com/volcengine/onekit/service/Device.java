// Stand-in for OneKit's Device service interface (Volcengine OneKit is not on a public registry);
// the project's OneKitDevice implements it and calls none of its members.
package com.volcengine.onekit.service;

public interface Device {
}
