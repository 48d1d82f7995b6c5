// Stand-in for the Frecorp ad SDK, keeping that SDK's own short names (a_2: an ad).
package com.frecorp;

public interface a_2 {
}
