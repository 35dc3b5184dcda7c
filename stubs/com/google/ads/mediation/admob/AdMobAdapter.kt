// Stand-in for the AdMob mediation adapter: only its class is named in ad requests.
package com.google.ads.mediation.admob

class AdMobAdapter
