// Stand-in for Tapjoy's purchase/reward action request (never issued).
package com.tapjoy;

public interface TJActionRequest {
}
