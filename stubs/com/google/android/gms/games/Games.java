// Stand-in for Play Games: the scores submitted and the achievement steps sent are kept in scores
// and steps, and the leaderboards and achievements intents name their screens.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";

    public static final Map<String, Long> scores = new HashMap<>();
    public static final Map<String, Integer> steps = new HashMap<>();

    public static class Leaderboards {

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Keeps the last score sent even when it is lower, while Play Games keeps a player's
            // best score per leaderboard.
            scores.put(leaderboardId, score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }

    public static class Achievements {

        public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
            steps.merge(achievementId, numSteps, Integer::sum);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
