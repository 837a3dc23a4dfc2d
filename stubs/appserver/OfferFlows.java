/*
 * Part of the app server stand-in (see AppServer).
 */
package appserver;

import com.google.gson.JsonElement;

final class OfferFlows {

	OfferFlows(AppServer server, JsonElement seed) {
	}
}
