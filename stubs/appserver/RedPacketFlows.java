/*
 * Part of the app server stand-in (see AppServer).
 */
package appserver;

import com.google.gson.JsonElement;

final class RedPacketFlows {

	RedPacketFlows(AppServer server, JsonElement seed) {
	}
}
