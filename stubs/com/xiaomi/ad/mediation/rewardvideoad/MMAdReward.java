/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the reward a watched reward
 * video grants (the project only receives it).
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
