/*
 * Runs one level of a word-guessing game. onCreate loads a question by id from WordDatabase,
 * builds one tappable slot per answer letter above a pool of 16 letter keys, shows the first
 * association, and, when the stored id matches, replays a saved board. Tapping a key flies it into
 * the first free slot, and every landing calls checkAnswer. A wrong full answer shakes the slots;
 * a right one locks the board, records progress through PrefsHelper and pays coins. Three
 * lifelines spend counters kept by PrefsHelper, while shared flags such as oneLetterMode, locked
 * and finishing decide which handlers may act; the board can also be posted as a wall photo
 * through the VK SDK.
 */
package zalravik.wordbyword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Keeps the level's state in fields that click handlers, animation listeners and the hint timer
 * callbacks read and change, so a flag set in one handler decides what the others do.
 */
public class GameActivity extends Activity {

    /**
     * Filler alphabet for buildLetterPool; a filler is taken from these 24 letters only when it is
     * not already in the pool, so fillers never repeat each other or a letter of the word.
     */
    final static String cyrillicLetters[] = new String[]{
            "А", "Б", "В", "Г", "Д", "Е", "Ж", "З", "И", "Й", "К", "Л", "М", "Н", "О",
            "П", "Р", "С", "Т", "У", "Ч", "Ш", "Ы", "Я"
    };

    /**
     * Permissions passed to VKSdk.login when a share request fails while a network is up; the
     * login result returns through onActivityResult, whose callback runs shareToVk again.
     */
    private static String[] vkScopes = new String[]{"wall", "photos"};
    AdView adView;
    FlowLayout keyContainer;
    FlowLayout answerContainer;
    /**
     * Keys in creation order; since layoutWord builds them once with ids 0..15, a key's index here
     * equals the id stored in its tag, which hideUnusedKeys and DeleteUnusedClick rely on.
     */
    ArrayList<Button> keyButtons = new ArrayList<Button>();
    /**
     * Number of keys and the longest word layoutWord accepts; half of it (8) is the length of the
     * first answer row.
     */
    int slotCount = 16;
    /**
     * Counts finished vertical shakes after a correct answer; onLettersRevealed runs when the
     * count reaches the number of answer slots.
     */
    int animatedLetters = 0;

    /**
     * Флаг — разгаданное слово в данный момент.
     */
    Boolean solved = false;

    /**
     * Индекс ассоциации, открытой после правильного ответа.
     * -1, если ни одна не открывалась.
     */
    int nextEmptyIndex = -1;
    /**
     * Флаг - удалить неиспользованые буквы уже.
     */
    private Boolean removeUsed = false;

    /**
     * Set by onCorrectAnswer, LoadBuyActivity and openStartScreen, and briefly while OnClick
     * handles a hint tap; while it is set, hint taps and the shop button are ignored.
     */
    Boolean finishing = false;
    /**
     * Becomes true only in onCorrectAnswer; it blocks key taps and the lifelines, and lets
     * onBackPressed leave even though finishing is also set then.
     */
    private Boolean locked = false;
    private Boolean hasPendingState = false;
    /**
     * When true, saveProgress writes an empty last_answer, so letters typed into a restored level
     * are not written again.
     */
    private Boolean restored = false;                  // флаг - было загружено сохранение
    /**
     * Set after a successful wall post; onResume or onActivityResult clears it and shows the
     * winner dialog, so the dialog comes once per post.
     */
    private Boolean pendingShare = false;

    /**
     * Last tap time per key for debouncing; the weak keys let views be collected without removing
     * their entries.
     */
    private Map<View, Long> lastClickTimes = new WeakHashMap<>();

    /**
     * Row id of the question, copied from PrefsHelper.lastId in onCreate and passed to
     * WordDatabase.getQuestion.
     */
    long levelId = 0;
    /**
     * Level number from PrefsHelper.level; it picks tutorial dialogs and hidden controls for
     * levels 1 to 5, lifeline counters from 3, and interstitial logic from 7.
     */
    int level = 1;
    /**
     * A second tap on the same key within 500 ms of its previous tap is ignored.
     */
    private final long clickDebounceMs = 500;
    /**
     * True from OpenOneLetterBtn until the next tap on an answer slot; meanwhile key taps, the
     * other lifelines and shop navigation are refused, and the slot rotation keeps restarting.
     */
    private Boolean oneLetterMode = false;
    /**
     * Together with removeUsed and answerRevealed, decides whether onCorrectAnswer counts a win
     * without lifelines.
     */
    private Boolean openOneUsed = false;

    /**
     * Question loaded in onCreate: questionText is laid out as the word to guess, answers holds
     * the five associations read by index, and rowId is the id used for saving.
     */
    Question currentLevel = null;
    private Boolean dialogShown = false;
    /**
     * Set by OpenAnswerClick; it stops revealHint from paying a coin per revealed association and
     * blocks the no-lifeline count.
     */
    private Boolean answerRevealed = false;

    public GameActivity() {
    }

    /* ===================== Вспомогательные методы кнопок/игры ===================== */

    private View createKeyButton(String letter, String id) {
        // Keys are sized for a row at most 1300 px wide; wider screens centre that row with left
        // padding.
        int wpx = 1300;
        View btnView = LayoutInflater.from(this).inflate(R.layout.item_latterbtn, null);
        FrameLayout wrap = btnView.findViewById(R.id.fl_l);
        Button button = btnView.findViewById(R.id.btn_l);
        button.setShadowLayer(0f, 0f, 0f, Color.BLACK);
        button.setTag(id);
        button.setTypeface(button.getTypeface(), Typeface.NORMAL);
        button.setText(letter);

        // Example: on a 1500 px screen the offset is 100, so the container is 1400 px wide with
        // 100 px left padding, leaving the 1300 px row centred with 100 px on each side.
        int screenW = getScreenWidth();
        if (screenW > 1300) {
            int offset = (getScreenWidth() - 1300) / 2;
            keyContainer.setLayoutParams(new LinearLayout.LayoutParams(wpx + offset, ViewGroup.LayoutParams.MATCH_PARENT));
            keyContainer.setPadding(offset, 0, 0, 0);
        } else {
            wpx = screenW;
            keyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            keyContainer.setPadding(0, 0, 0, 0);
        }

        // Each key gets an eighth of the usable width, with integer division first, so eight keys
        // span a row; 1080 px gives 135 px keys, each 50 dp high.
        float widthf = wpx / 8;
        wrap.setLayoutParams(new LinearLayout.LayoutParams((int) (widthf), (int) dpToPx(50)));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is stored before the check, so every tap, even an ignored one, restarts
                // the 500 ms window for that key.
                Long last = lastClickTimes.get(v);
                long now = SystemClock.uptimeMillis();
                lastClickTimes.put(v, now);
                if (last != null && now - last < clickDebounceMs) {
                    return;
                }
                // Checked after the debounce so a tap during the one-letter lifeline or after
                // solving still counts for the window but moves nothing.
                if (oneLetterMode || locked) {
                    return;
                }
                // One of eight letter sounds is chosen by key id modulo 8; key 11 plays
                // letterSounds[3].
                playSound(letterSounds[Integer.valueOf((String) v.getTag()) % 8]);
                // The letter goes to the first slot that is empty and enabled; a slot receiving a
                // flying key is already disabled, so two quick taps land in different slots, and
                // with every slot full the tap only plays the sound.
                for (TextView slot : letterViews) {
                    if (slot.getText().equals("") && slot.isEnabled()) {
                        moveLetterToSlot(v, slot, 0);
                        return;
                    }
                }
            }
        });
        keyButtons.add(button);
        return btnView;
    }

    /**
     * Adds delta through PrefsHelper.addCoins and shows the total it returns; a negative delta
     * would subtract the same way.
     */
    private void updateCoins(int delta, Boolean withSound) {
        if (withSound)
            playSound(R.raw.coin);
        int coins = PrefsHelper.addCoins(this, delta);
        AutoResizeTextView tw = findViewById(R.id.game_coinscount);
        if (tw != null) {
            tw.setTextAutoSize(String.valueOf(coins));
            tw.resizeText();
        }
    }

    /**
     * Moves the view from two of its own widths to the left back into place, slowing as it
     * arrives, after the given delay.
     */
    private void slideIn(View target, int duration, int offset) {
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -2.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(duration);
        anim.setStartOffset(offset);
        anim.setInterpolator(new DecelerateInterpolator());
        target.startAnimation(anim);
    }

    private void shake(View button, long i) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.shake);
        a.setStartOffset(i);
        button.startAnimation(a);
    }

    /**
     * Flies a key onto a slot and only then copies the letter, so checkAnswer sees the slot filled
     * after the animation, not when the tap happens.
     */
    private void moveLetterToSlot(View btn, TextView slot, int offset) {
        // Disabling both views during the flight keeps the key from being tapped again and makes
        // key taps and restore loops pass over this slot; both are enabled again when the flight
        // ends.
        btn.setEnabled(false);
        slot.setEnabled(false);
        // Window coordinates give the travel distance: a key at (100, 900) and a slot at (300,
        // 400) move by +200 px across and -500 px up.
        int[] btnLoc = new int[2];
        btn.getLocationInWindow(btnLoc);
        int[] slotLoc = new int[2];
        slot.getLocationInWindow(slotLoc);

        // AnimationSet(false) lets each child keep its own timing and interpolator; the set's
        // start offset delays the whole flight.
        AnimationSet set = new AnimationSet(false);
        set.setStartOffset(offset);
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, slotLoc[0] - btnLoc[0],
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, slotLoc[1] - btnLoc[1]);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The key is hidden, not removed, so returnLetterToKeys can show it again; its
                // enabled state is restored for that reuse.
                btn.setVisibility(View.INVISIBLE);
                btn.setEnabled(true);
                slot.setText(((Button) btn).getText());
                slot.setEnabled(true);
                PrefsHelper.setViewBackground(getApplicationContext(), slot, R.drawable.nine_game_latter_enter_ex);
                animateTextIn(slot);
                // Called after every landing, so the answer is judged as soon as the last slot
                // fills.
                checkAnswer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        set.addAnimation(anim);

        // The key fades to 20% opacity from 150 ms to 300 ms, while the move itself takes 250 ms.
        AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.2f);
        anim2.setStartOffset(150); // время ожидания старта в ms
        anim2.setDuration(150);
        set.addAnimation(anim2);
        btn.startAnimation(set);
    }

    /**
     * Shows again the first hidden key whose text the loop matches with the slot's letter and
     * stops there, then empties the slot with an out animation.
     */
    private void returnLetterToKeys(TextView slot) {
        for (Button k : keyButtons) {
            if (k.getText() == slot.getText()) {
                if (k.getVisibility() == View.INVISIBLE) {
                    k.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        slot.setText("");
        animateTextOut(slot);
    }

    /**
     * Fills the association at nextEmptyIndex, which onCorrectAnswer sets just before the call;
     * any other index only starts the frame animation on the view's background.
     */
    private void revealHint(AutoResizeTextView hint) {
        PrefsHelper.setViewBackground(this, hint, R.drawable.ass_animation);
        AnimationDrawable frameAnimation = (AnimationDrawable) hint.getBackground();
        frameAnimation.start();
        int i = nextEmptyIndex;
        if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4) {
            // Text opened here is framed with asterisks, unlike associations the player opens with
            // OnClick.
            hint.setTextAutoSize("* " + currentLevel.answers[i] + " *");
            hint.resizeText();
            hint.setClickable(false);
            // Each association revealed this way pays one coin with sound, unless the answer
            // lifeline was used on this level.
            if (!answerRevealed) {
                updateCoins(1, true);
            }
            // Revealing the fifth association brings up the resume button.
            if (i == 4) {
                showResumeButton();
            }
        }
    }

    /**
     * Plays only when sound is on; a null player from PrefsHelper is skipped.
     */
    private void playSound(Integer id) {
        if (PrefsHelper.isSounded(this)) {
            MediaPlayer mp = PrefsHelper.createPlayer(this, id);
            if (mp != null) {
                mp.start();
            }
        }
    }

    private void layoutWord(String word, int lettersFrameId, String lastButtons) {
        // Any word longer than 16 characters returns here, leaving the board with no keys and no
        // slots.
        if ((word.length() == slotCount + 1 && word.indexOf(' ') != slotCount / 2) || word.length() > slotCount) {
            return;
        }

        // A new level gets a fresh shuffled pool; a restored one gets one key per character of the
        // saved last_buttons string, in saved order, so keys reappear where they were.
        String[] preKeys = new String[slotCount];
        if (lastButtons.equals("")) {
            preKeys = buildLetterPool(word, cyrillicLetters);
        } else {
            for (int i = 0; i < lastButtons.length(); i++) {
                preKeys[i] = String.valueOf(lastButtons.charAt(i));
            }
        }
        // Creates the 16 keys with ids 0..15; every key goes into the key container whatever the
        // screen width.
        keyContainer.removeAllViews();
        int j = 0;
        for (int id = 0; id < slotCount; id++) {
            View button = createKeyButton(preKeys[id], String.valueOf(id));
            keyContainer.addView(button);
            if (id < slotCount / 2) {
                j++;
            }
        }
        char separator = '0';

        if (word.contains(" "))
            separator = ' ';
        if (word.contains("-"))
            separator = '-';

        Boolean rowBreak = false;

        // separator still '0' means the word has no separator; the hyphen wins when both a space
        // and a hyphen occur.
        if (separator != '0') {
            int separatorIndex = word.indexOf(separator);
            // The separator acts as a row break only if the part before it fits the first row (at
            // most 8) and the part after fits in 15. Example: "ЧЕРНОЕ МОРЕ" has its space at index
            // 6, and 6 ≤ 8 and 4 ≤ 15, so rowBreak is true; a separator at index 9 makes it false.
            if (word.substring(separatorIndex + 1).length() <= slotCount - 1 && word.substring(0, separatorIndex).length() <= slotCount / 2)
                rowBreak = true;
        }

        // With 16 slots the first row covers word positions 0 to 7.
        int firstRowEnd = (slotCount / 2) - 1;
        int id2 = 0;
        Boolean onFirstRow = true;
        int spacesOnString = 0;
        for (int i2 = 0; i2 < word.length(); i2++) {
            String l = Character.toString(word.charAt(i2));

            // createAnswerLetter also registers every non-space character in letterViews, so
            // letterViews follows the word with spaces removed: "ЧЕРНОЕ МОРЕ" gives 10 slots, and
            // the saved answer strings use this order.
            View letter = createAnswerLetter(l);

            // после середины слова первая строка заканчивается
            if (onFirstRow && id2 > firstRowEnd) {
                onFirstRow = false;
            }

            if (onFirstRow) {
                if (word.charAt(id2) != ' ' && word.charAt(id2) != '-' && id2 <= firstRowEnd) {
                    answerContainer.addView(letter);
                } else if (rowBreak) {
                    // With rowBreak, a hyphen stays on the first row and closes it, while the first
                    // space is dropped and only closes the row.
                    if (word.charAt(id2) != ' ') {
                        answerContainer.addView(letter);
                        onFirstRow = false;
                    } else if (spacesOnString > 0) {
                        PrefsHelper.setViewBackground(this, letter, R.color.trans);
                        answerContainer.addView(letter);
                        onFirstRow = false;
                    } else {
                        spacesOnString++;
                        onFirstRow = false;
                    }
                } else {
                    keyContainer.addView(letter);
                }
            } else if (word.charAt(id2) != ' ') {
                answerContainer.addView(letter);
            } else if (id2 != slotCount / 2) {
                PrefsHelper.setViewBackground(this, letter, R.color.trans);
                answerContainer.addView(letter);
            }
            id2++;
        }
    }

    /**
     * Hides every key whose index is not in the list; DeleteUnusedClick calls it once per finished
     * shrink animation, and repeated calls hide the same keys again without harm.
     */
    private void hideUnusedKeys(ArrayList<Integer> neededKeys) {
        for (int i = 0; i < keyButtons.size(); i++) {
            if (!neededKeys.contains(i)) {
                keyButtons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the 16 keys: the word's letters without spaces and hyphens first, duplicates kept,
     * then distinct fillers, then a shuffle. "МОРЕ" gives М, О, Р, Е plus 12 fillers not among
     * those four. More than 16 letters would overrun the array, which layoutWord's length check
     * prevents.
     */
    private String[] buildLetterPool(String word, String[] cyrillicLetters) {
        Random random = new Random();
        String[] letterSet = new String[slotCount];
        List<Integer> randomIds = new ArrayList<>();
        int i = 0, id = 0;
        while (i < word.length()) {
            char letter = word.charAt(i);
            if (letter != ' ' && letter != '-') {
                letterSet[id] = String.valueOf(letter);
                id++;
            }
            i++;
        }
        while (id < slotCount) {
            int filler = random.nextInt(cyrillicLetters.length);
            // asList views the array, so the check sees letters placed so far; the unfilled null
            // entries match no filler.
            if (!Arrays.asList(letterSet).contains(cyrillicLetters[filler])) {
                letterSet[id] = cyrillicLetters[filler];
                id++;
            }
        }
        String[] shuffled = new String[slotCount];
        i = 0;
        // Draws random indices and keeps only unused ones until all 16 are taken, which yields a
        // permutation of the pool.
        while (randomIds.size() < slotCount) {
            int index = random.nextInt(letterSet.length);
            if (!randomIds.contains(index)) {
                randomIds.add(index);
                shuffled[i] = letterSet[index];
                i++;
            }
        }
        return shuffled;
    }


    /**
     * Builds one answer slot and registers it in letterViews unless it is a space; the slot's tap
     * listener handles both removing a letter and the one-letter lifeline.
     */
    private View createAnswerLetter(String l) {
        View btn = LayoutInflater.from(this).inflate(R.layout.item_enterletter, null);
        FrameLayout wrap = (FrameLayout) btn.findViewById(R.id.fl_l);
        // Same 1300 px centring as createKeyButton, applied to the answer container.
        int wpx = 1300;

        final TextView word = btn.findViewById(R.id.tw_l);
        int screenW = getScreenWidth();
        if (screenW > 1300) {
            int offset = (getScreenWidth() - 1300) / 2;
            answerContainer.setLayoutParams(new LinearLayout.LayoutParams(wpx + offset, ViewGroup.LayoutParams.MATCH_PARENT));
            answerContainer.setPadding(offset, 0, 0, 0);
        } else {
            wpx = screenW;
            answerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            answerContainer.setPadding(0, 0, 0, 0);
        }
        // Slot width is the usable width divided by the word's full length, spaces and hyphens
        // included, with integer division: 1080 px and "ЧЕРНОЕ МОРЕ" (11 characters) give 98 px.
        float slotWidth = wpx / currentLevel.questionText.toUpperCase().length();

        // Words shorter than 8 characters get slots capped at 40 dp; "МОРЕ" on 1080 px would be
        // 270 px wide and is cut to 40 dp, 80 px at density 2.
        if (slotWidth > 40 && currentLevel.questionText.toUpperCase().length() < 8) {
            slotWidth = (int) dpToPx(40);
        }
        wrap.setLayoutParams(new LinearLayout.LayoutParams((int) (slotWidth), (int) dpToPx(40)));

        // A hyphen slot starts filled with its hyphen and has no background; since its text equals
        // its tag, checkAnswer counts it as right and its tap listener does nothing.
        if (l.equals("-")) {
            word.setText(l);
            word.setBackgroundColor(0);
        }
        if (l.equals(" ")) {
            word.setBackgroundColor(0);
        }
        word.setShadowLayer(1.5f, -1, 1, Color.TRANSPARENT);
        // The correct letter for this slot; checkAnswer, the lifelines and the restore code in
        // onCreate all read it from this tag.
        word.setTag(R.id.tag_id, l);
        word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!word.getText().equals("-")) {
                    if (oneLetterMode) {
                        oneLetterMode = false;
                        // In the lifeline mode, this branch opens the slot's correct letter; the
                        // mode ends at the first tap, even if no key is found.
                        String rightLetter = v.getTag(R.id.tag_id).toString();
                        Boolean keyShown = false;
                        for (Button k : keyButtons) {
                            if (k.getVisibility() == View.VISIBLE && k.getText().equals(rightLetter)) {
                                keyShown = true;
                                break;
                            }

                        }
                        // With no visible key of the right letter, the first slot holding that
                        // letter is emptied, so its key comes back into the pool before the search
                        // below.
                        if (!keyShown) {
                            for (TextView filled : letterViews) {
                                if (filled.getText().equals(rightLetter)) {
                                    returnLetterToKeys(filled);
                                    break;
                                }
                            }
                        }

                        // Whatever the slot held goes back to the keys first; then the first
                        // visible key with the right letter flies in, and the slot turns green and
                        // stops responding to taps, which saveProgress records as "+".
                        for (Button k : keyButtons) {
                            if (k.getVisibility() == View.VISIBLE) {
                                if (word.getText() != "") returnLetterToKeys(word);

                                if (k.getText().equals(rightLetter)) {
                                    word.setClickable(false);
                                    word.setTextColor(ContextCompat.getColor(GameActivity.this, R.color.green_opened));
                                    moveLetterToSlot(k, word, 0);

                                    break;
                                }
                            }
                        }
                    }
                    // After the branch above the slot was just emptied and its letter arrives only
                    // when the flight ends, so this normally acts only on a normal tap on a filled
                    // slot.
                    if (word.getText() != "") {
                        returnLetterToKeys(word);
                        playSound(R.raw.letter_back);
                    }
                    // Draws the slot as empty; moveLetterToSlot switches it back when a letter
                    // lands.
                    PrefsHelper.setViewBackground(getApplicationContext(), word, R.drawable.nine_game_latter_empty_ex);
                }
            }
        });

        if (!l.equals(" ")) {
            letterViews.add(word);
        }
        return btn;
    }

    /**
     * onCorrectAnswer starts one of these per answer slot, so the last one to finish triggers
     * onLettersRevealed; the counter is not reset because a level is solved once per activity.
     */
    private void shakeVertical(View button, long i) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.shake_vertical);
        a.setStartOffset(i);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedLetters++;
                if (animatedLetters == letterViews.size()) {
                    onLettersRevealed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        button.startAnimation(a);
    }

    private void animateTextOut(TextView letter) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.shake_textout);
        letter.startAnimation(a);
    }

    private void animateTextIn(TextView letter) {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.shake_textin);
        letter.startAnimation(a);
    }

    /* ===================== Диалоги/навигация ===================== */

    private void postWinnerDialog() {
        // runOnUiThread runs the dialog at once when already on the UI thread, which is the case
        // for both callers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWinnerDialog();
            }
        });
    }

    private void prepareLevel() {
    }

    /* ===================== Логика ответа ===================== */

    private void checkAnswer() {
        // Stops at the first empty slot, so nothing happens until every slot is filled; then a
        // single mismatch marks the answer wrong. МОРЕ filled as М, О, Р, А is complete but wrong.
        Boolean complited = true;
        Boolean fine = true;
        for (TextView slot : letterViews) {
            String ch = slot.getText().toString();
            String need = (String) slot.getTag(R.id.tag_id);
            if (ch.equals("")) {
                complited = false;
                fine = false;
                break;
            }// не хватило букв
            else if (!ch.equals(need)) {
                fine = false;
            }
        }
        if (complited) {
            if (fine) onCorrectAnswer();
            else onWrongAnswer();
        }
    }

    private void onWrongAnswer() {
        playSound(R.raw.error);
        for (TextView slot : letterViews) {
            shake(slot, 0);
        }
    }

    /**
     * Locks the board and stops the hint timer before anything else, so no tap or lifeline acts
     * while the win animations run.
     */
    private void onCorrectAnswer() {
        finishing = true;
        locked = true;
        cancelHintTimer();
        playSound(R.raw.correct);
        solved = true;
        // Records the win through PrefsHelper; LoadNextGame later reads the advanced level and
        // last id from there.
        PrefsHelper.advanceLevel(this);
        PrefsHelper.setLastId(this,currentLevel.rowId);
        PrefsHelper.incrementWords1000(this);
        // The no-lifeline count rises only when none of the three lifelines was used on this
        // level.
        if (!openOneUsed && !removeUsed && !answerRevealed) {
            PrefsHelper.incrementAchivWithoutLife(this);
        }
        long delay = 0;
        updateCoins(1, false);
        // Keys and slots are disabled, and the slots shake in turn 50 ms apart: four slots start
        // at 0, 50, 100 and 150 ms.
        for (Button k : keyButtons) k.setEnabled(false);
        for (TextView slot : letterViews) {
            slot.setEnabled(false);
            shakeVertical(slot, delay);
            delay += 50;
        }

        // Every association still empty is revealed in turn, each paying a coin unless the answer
        // lifeline was used; the first association is shown in onCreate, so hitting index 1 means
        // only one association had been opened.
        for (int i = 0; i < hintViews.size(); i++) {
            if (hintViews.get(i).getText().equals("")) {
                nextEmptyIndex = i;
                revealHint(hintViews.get(i));
                if (nextEmptyIndex == 1)
                    PrefsHelper.incrementFirstAss(this);
                if (nextEmptyIndex == -1) {
                    showResumeButton();
                }
            }
        }
        // When no association was empty, nextEmptyIndex stays -1 and the resume button is shown
        // here.
        if (nextEmptyIndex == -1) {
            showResumeButton();
        }
    }

    /**
     * Hides both letter areas and slides in the resume button, which leads on to the next level.
     */
    private void showResumeButton() {
        if (answerContainer != null)
            answerContainer.setVisibility(View.INVISIBLE);
        if (keyContainer != null)
            keyContainer.setVisibility(View.INVISIBLE);
        Button resumeButton = findViewById(R.id.game_resume_button);
        if (resumeButton != null) {
            resumeButton.setVisibility(View.VISIBLE);
            slideIn(resumeButton, 700, 0);
        }
    }

    /**
     * Eight letter sounds, picked by key id modulo 8 in the key listener.
     */
    Integer[] letterSounds = new Integer[]
            {
                    R.raw.letter1,
                    R.raw.letter2,
                    R.raw.letter3,
                    R.raw.letter4,
                    R.raw.letter5,
                    R.raw.letter6,
                    R.raw.letter7,
                    R.raw.letter8,
            };
    private CountDownTimer hintTimer;
    /**
     * Nudge timer: after 5 s while the second association is still clickable, otherwise 10 s, it
     * shakes the first clickable association and starts again, repeating until cancelled or until
     * no association is clickable.
     */
    private void startHintTimer() {
        cancelHintTimer();
        int timerTime = 10;
        if (hintViews.get(1).isClickable())
            timerTime = 5;
        if (hintTimer != null)
            hintTimer.cancel();
        hintTimer = new CountDownTimer(timerTime*1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                for (int i = 0; i < hintViews.size(); i++) {
                    if (hintViews.get(i).isClickable()) {
                        shake(hintViews.get(i), 0);
                        startHintTimer();
                        break;
                    }
                }
            }
        }.start();
    }
    /**
     * Also clears the field, so a later start creates a fresh timer.
     */
    private void cancelHintTimer() {
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
    }
    /**
     * How many associations are open; OnClick acts only on the view whose tag equals this value,
     * so associations open strictly in order. onCreate starts it at 1 for the first one.
     */
    int openedCount = 0;
    /**
     * The five association views text1 to text5, in order; their indexes match
     * currentLevel.answers.
     */
    ArrayList<AutoResizeTextView> hintViews = new ArrayList<>();
    Integer[] costs = new Integer[]{10, 15, 16, 15, 17, 18, 19, 15, 15, 15, 20, 77, 35, 15, 20};
    /**
     * Answer slots in word order, spaces excluded; the indexes of last_answer and openOneString
     * follow this list.
     */
    ArrayList<TextView> letterViews = new ArrayList<>();
    private void onLettersRevealed() {

    }

    /* ===================== Сервисные утилиты ===================== */

    private boolean isNetworkAvailable() {
        // True when an active network is connected or still connecting.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Taps every filled slot that is still clickable, sending typed letters back to the keys;
     * letters opened by the lifeline sit in non-clickable slots and stay.
     */
    private void autoFillLetters() {
        for (TextView s : letterViews) {
            if (!s.getText().equals("") && s.isClickable()) {
                s.performClick();
            }
        }
    }

    /**
     * Saves the board only for a loaded question whose rowId is not -1; onCreate reads these keys
     * back when the same id comes up again.
     */
    private void saveProgress() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        if (currentLevel != null && currentLevel.rowId != -1) {
            editor.putLong("last_saved_id", currentLevel.rowId);
            // One character per slot with "*" for an empty one: МОРЕ with М and Р typed is stored
            // as "М*Р*", and a hyphen slot stores its hyphen.
            String ans = "";
            for (int i = 0; i < letterViews.size(); i++) {
                String letters = letterViews.get(i).getText().toString();
                if (letters.equals("")) {
                    letters = "*";
                }
                ans += letters;
            }
            if (restored) {
                editor.putString("last_answer", "");
            } else {
                editor.putString("last_answer", ans);
            }
            String openedLetters = "";
            // "+" marks a slot that no longer responds to taps, which is how letters opened by the
            // lifeline are told apart; "*" marks any other slot.
            for (int i = 0; i < letterViews.size(); i++) {
                if (letterViews.get(i).isClickable()) {
                    openedLetters += "*";
                } else {
                    openedLetters += "+";
                }
            }
            editor.putString("openOneString", openedLetters);
            String s = "";
            // All 16 key texts in order, hidden ones too, so the restored pool keeps its layout.
            for (int i = 0; i < keyButtons.size(); i++) {
                s += keyButtons.get(i).getText().toString();
            }
            Integer openAss = 0;
            // Counts associations with text; onCreate refills that many from the start of the
            // list.
            for (int i = 0; i < hintViews.size(); i++) {
                if (!hintViews.get(i).getText().equals("")) {
                    openAss++;
                }
            }
            editor.putString("last_buttons", s);
            editor.putBoolean("isRemoveUsed", removeUsed);
            editor.putInt("openedAssCount", openAss);
            editor.apply();
        }
    }

    /**
     * Width in pixels of the default display; the sizing code compares it with 1300.
     */
    private int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    /* ===================== Обработчики кнопок ===================== */

    public void DeleteUnusedClick(View v) {
        // Refused during the one-letter lifeline, after solving, or once already used on this
        // level.
        if (oneLetterMode || locked || removeUsed) {
            return;
        }
        playSound(R.raw.button_click);
        // v is null when onCreate replays a saved use; no lifeline is spent or counted then and
        // the counter label is left unchanged.
        if (v != null) {
            // PrefsHelper returns -1 when no lifeline is left; then the purchase dialog opens and
            // nothing is spent or changed.
            int left = PrefsHelper.useDeleteUnused(this);
            if (left == -1) {
                showNoLifelineDialog();
                return;
            }
            AutoResizeTextView tw = findViewById(R.id.deleteUnused_lifeline);
            if (tw != null) {
                tw.setTextAutoSize(String.valueOf(left));
                tw.resizeText();
            }
        }
        if (v != null)
            PrefsHelper.incrementUse50(this);
        removeUsed = true;
        // Typed letters go back first, so the search below sees the whole pool.
        autoFillLetters();

        // For each slot's correct letter, the first key with that letter not yet marked is kept;
        // repeated letters keep distinct keys, so ХОРОШО keeps three different О keys.
        final ArrayList<Integer> animatedKeys = new ArrayList<>();
        for (TextView w : letterViews) {
            String wordSours = w.getTag(R.id.tag_id).toString();
            for (int i = 0; i < keyButtons.size(); i++) {
                if (wordSours.equals(keyButtons.get(i).getText()) && (!animatedKeys.contains(i))) {
                    animatedKeys.add(i);
                    break;
                }
            }
        }

        for (int i = 0; i < keyButtons.size(); i++) {
            Animation a = AnimationUtils.loadAnimation(this, R.anim.reducebtn);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideUnusedKeys(animatedKeys);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Unkept keys shrink and are disabled at once, so they cannot be tapped or picked by
            // the restore loops before hideUnusedKeys hides them.
            if (!animatedKeys.contains(i)) {
                keyButtons.get(i).startAnimation(a);
                keyButtons.get(i).setEnabled(false);
            }
        }
    }

    /**
     * Saves the board before leaving so the level can be restored; finishing blocks a second tap
     * while the shop opens. The purchase dialog calls this with null.
     */
    public void LoadBuyActivity(View v) {
        if (finishing || oneLetterMode) {
            return;
        }
        saveProgress();
        playSound(R.raw.button_click);
        finishing = true;
        finish();
        Intent intent = new Intent(this, BuyActivity.class);
        intent.putExtra("from_activity", 1);
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Reads the next id and level that onCorrectAnswer stored, passes them as extras, and also
     * sets the PrefsHelper fields that the new activity's onCreate reads.
     */
    public void LoadNextGame(View v) {
        playSound(R.raw.button_click);
        finish();
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("last_id", PrefsHelper.getLastId(this));
        intent.putExtra("level", PrefsHelper.getLevel(this));
        PrefsHelper.lastId = PrefsHelper.getLastId(this);
        PrefsHelper.level = PrefsHelper.getLevel(this);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
        startActivity(intent);
        // From level 7 on, a counter below 2 is increased; otherwise the counter call with 0 and
        // showInterstitial run.
        if (level > 6 && !PrefsHelper.isAdvertDisabled(this)) {
            if (PrefsHelper.getAdvertCount(this) < 2) {
                PrefsHelper.addAdvertCount(this, 1);
            } else {
                PrefsHelper.addAdvertCount(this, 0);
                PrefsHelper.showInterstitial(this);
            }
        }
    }

    /* ===================== Кнопки ===================== */
    public void OnClick(View v) {
        if (finishing) {
            return;
        }
        playSound(R.raw.button_click);
        if (oneLetterMode) {
            return;
        }
        // finishing is held while the tap is handled and released at the end, so a tap during an
        // exit or after solving is ignored.
        finishing = true;
        int clicked = Integer.valueOf((String) v.getTag());
        // Only the next unopened association responds. Example: with one open, tapping text2 (tag
        // "1") shows answers[1], sets openedCount to 2 and makes text3 clickable.
        if (clicked == openedCount) {
            AutoResizeTextView ht = hintViews.get(clicked);
            if (ht.getText().equals("")) {
                openedCount = clicked + 1;
                ht.setTextAutoSize(currentLevel.answers[clicked]);
                ht.resizeText();
                ht.setClickable(false);
                // After the fifth association nothing is left to open, so the timer is not
                // restarted and no next view is made clickable.
                if (openedCount != 5) {
                    startHintTimer();
                    hintViews.get(openedCount).setClickable(true);
                }
            }
        }
        finishing = false;
        // Tutorial hints: on level 1 after the second association, on level 2 after all five.
        if (level == 1 && openedCount == 2) {
            showInfoDialog("наберите слово \"море\" - это правильный ответ");
        }
        if (level == 2 && openedCount == 5) {
            showInfoDialog("Еще не догадались? Это герой сказки. Красивый, в меру упитанный мужчина в самом расцвете сил!");
        }
    }

    /**
     * Fills the whole answer. Refused in the one-letter lifeline or after solving; a real tap
     * spends a lifeline, and -1 from PrefsHelper opens the purchase dialog instead.
     */
    public void OpenAnswerClick(View v) {
        if (oneLetterMode || locked) {
            return;
        }
        playSound(R.raw.button_click);
        if (v != null) {
            int left = PrefsHelper.useOpenAnswer(this);
            if (left == -1) {
                showNoLifelineDialog();
                return;
            }
            AutoResizeTextView tw = findViewById(R.id.openanswer_lifeline);
            if (tw != null) {
                tw.setTextAutoSize(String.valueOf(left));
                tw.resizeText();
            }
        }
        PrefsHelper.incrementUse50(this);
        answerRevealed = true;
        ArrayList<Integer> animatedKeys = new ArrayList<>();
        // Typed letters go back first, so each remaining slot can be served by a key from the
        // pool.
        autoFillLetters();
        // For each clickable slot in order, the first unused key with its letter is tapped through
        // its listener, which flies it to the first empty enabled slot. Each flight disables its
        // target at once, so the n-th tap fills the n-th empty slot, the one whose letter was
        // looked up.
        for (TextView w : letterViews) {
            if (w.isClickable()) {
                for (int i = 0; i < keyButtons.size(); i++) {
                    if (!animatedKeys.contains(i) && w.getTag(R.id.tag_id).toString().equals(keyButtons.get(i).getText())) {
                        animatedKeys.add(i);
                        keyButtons.get(i).performClick();

                        break;
                    }
                }
            }
        }
    }

    /**
     * Enters the one-letter mode: the next tap on a slot opens its correct letter through the slot
     * listener. A real tap spends a lifeline; -1 from PrefsHelper opens the purchase dialog.
     */
    public void OpenOneLetterBtn(View v) {
        if (oneLetterMode || locked) {
            return;
        }
        playSound(R.raw.button_click);
        if (v != null) {
            int left = PrefsHelper.useOpenOne(this);
            if (left == -1) {
                showNoLifelineDialog();
                return;
            }
            AutoResizeTextView tw = findViewById(R.id.openone_lifeline);
            if (tw != null) {
                tw.setTextAutoSize(String.valueOf(left));
                tw.resizeText();
            }
        }
        openOneUsed = true;
        oneLetterMode = true;
        PrefsHelper.incrementUse50(this);
        // Every clickable slot spins; each run restarts itself while the mode lasts, and once the
        // slot tap ends the mode a closing rotation plays once.
        for (int j = 0; j < letterViews.size(); j++) {
            final TextView letter = letterViews.get(j);
            if (letter.isClickable()) {
                Animation a1 = AnimationUtils.loadAnimation(this, R.anim.rotate);
                a1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (oneLetterMode) {
                            letter.startAnimation(animation);
                        } else {
                            Animation a2 = AnimationUtils.loadAnimation(GameActivity.this, R.anim.rotate_end);
                            letter.startAnimation(a2);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                letter.startAnimation(a1);
            }
        }
    }

    /**
     * The click sound plays before the checks; the help image is disabled so the share cannot be
     * started again from it.
     */
    public void SendCertificate(View v) {
        playSound(R.raw.button_click);
        if (oneLetterMode || locked) {
            return;
        }
        ImageView activeImage = findViewById(R.id.game_vk_help);
        if (activeImage != null) {
            activeImage.setEnabled(false);
        }
        shareToVk();
    }

    /**
     * The state is flipped before the click sound, so the click is heard only when sound is being
     * turned on.
     */
    public void SoundClick(View v) {
        boolean newSoundState = !PrefsHelper.isSounded(this);
        PrefsHelper.setSounded(this, newSoundState);
        playSound(R.raw.button_click);
        ImageButton soundBtn = findViewById(R.id.game_sound);
        if (newSoundState) {
            soundBtn.setImageResource(R.drawable.ic_parametres_sons_on);
        } else {
            soundBtn.setImageResource(R.drawable.ic_parametres_sons_off);
        }
    }

    /**
     * Multiplies by the display density: 50 dp at density 2.0 gives 100 px.
     */
    public float dpToPx(float dp) {
        return (dp * getDensity());
    }

    /* ===================== Диалоги ===================== */

    public void showWinnerDialog() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.winner_dialog);
        int bonus = 1;

        Boolean newRecord = false;
        // The bonus is 3 instead of 1 when the installed-package count exceeds a positive
        // packageCount. packageCount is then raised to that count, so the same rise pays only
        // once.
        if (PrefsHelper.packageCount > 0) {
            int packCount = PrefsHelper.getInstalledPackageCount(this);
            if (packCount > PrefsHelper.packageCount) {
                PrefsHelper.packageCount = packCount;
                newRecord = true;
            }
        }
        if (newRecord) {
            bonus = 3;
        }
        TextView tw = dialog.findViewById(R.id.WinnerCount);
        if (tw != null) {
            tw.setText(" " + String.valueOf(bonus));
        }
        final int reward = bonus;
        TextView dialogButton = dialog.findViewById(R.id.WinnerButtonInfo);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                playSound(R.raw.tip_sound);
                PrefsHelper.addOpenOne(GameActivity.this, reward);
                AutoResizeTextView tw = findViewById(R.id.openone_lifeline);
                int left = PrefsHelper.getOpenOne(GameActivity.this);
                if (tw != null) {
                    tw.setTextAutoSize(String.valueOf(left));
                    tw.resizeText();
                }
            }
        });
        dialog.show();
    }

    /**
     * toBlocked is true when the question was not found; the start screen then gets the
     * showMessage extra, and no click sound plays.
     */
    public void openStartScreen(Boolean toBlocked) {
        cancelHintTimer();
        if (!toBlocked)
            playSound(R.raw.button_click);
        finishing = true;
        finish();
        Intent backIntent = new Intent(this, StartActivity.class);
        if (toBlocked)
            backIntent.putExtra("showMessage", true);
        startActivity(backIntent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    public void showInfoDialog(String text) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.info_dialog);
        TextView tw = dialog.findViewById(R.id.InfoTextView);
        if (tw != null) {
            tw.setText(text);
        }
        TextView dialogButton = dialog.findViewById(R.id.dialogButtonInfo);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Purchase prompt for an empty lifeline counter; the shop button goes through LoadBuyActivity,
     * which also saves the board.
     */
    public void showNoLifelineDialog() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_lifeline_dialog);
        Button btnClose = dialog.findViewById(R.id.lifeline_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.button_click);
                dialog.dismiss();
            }
        });
        Button btnShop = dialog.findViewById(R.id.lifeline_shop);
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadBuyActivity(null);
            }
        });
        dialog.show();
    }

    /**
     * Layout hook that behaves like the system back button.
     */
    public void backActivity(View v) {
        onBackPressed();
    }

    /**
     * Captures the header view as a bitmap, uploads it as a PNG wall photo, then posts it with a
     * message and a link to the app's store page. Either request failing starts a login when a
     * network is up, whose result comes back through onActivityResult and retries the share;
     * offline, a toast is shown.
     */
    public void shareToVk() {
        View head = findViewById(R.id.game_head);
        head.setDrawingCacheEnabled(true);
        head.buildDrawingCache(true);
        Bitmap picture = head.getDrawingCache();
        VKApi.uploadWallPhotoRequest(new VKUploadImage(picture, VKImageParameters.pngImage()), 0L, 0).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onError(VKError error) {
                if (isNetworkAvailable()) {
                    VKSdk.login(GameActivity.this, vkScopes);
                } else {
                    Toast.makeText(getApplicationContext(), "Интернет не подключен", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                // The upload response is read as a photo array, and its first photo is attached to
                // the post.
                VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
                final VKAttachments attachments = new VKAttachments();
                attachments.add(photoModel);
                attachments.add(new VKApiLink("https://play.google.com/store/apps/details?id=zalravik.wordbyword&referrer=utm_source%3Dvkhelp"));
                VKApi.wall()
                        .post(VKParameters.from(
                                "message",
                                "Помогите мне угадать слово из игры \""
                                        + getResources().getString(R.string.app_name)
                                        + "\" \nGoogle Play: https://play.google.com/store/apps/details?id=zalravik.wordbyword&referrer=utm_source%3Dvkhelp",
                                "attachments",
                                attachments)).
                        executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onError(VKError error) {
                                // Произошла ошибка
                                if (isNetworkAvailable()) {
                                    VKSdk.login(GameActivity.this, vkScopes);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Интернет не подключен", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(VKResponse response) {
                                // Запрос выполнен удачно
                                super.onComplete(response);
                                // The winner dialog is not shown here; the flag makes the next
                                // onResume or onActivityResult show it.
                                pendingShare = true;
                                Toast.makeText(getApplicationContext(), "Вопрос размещен на стене", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    public float getDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }

    /* ===================== Lifecycle ===================== */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKCallback<VKAccessToken> callback = new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                shareToVk();
            }

            @Override
            public void onError(VKError error) {
            }
        };

        boolean wasPendingShare = pendingShare;
        if (pendingShare) {
            pendingShare = false;
        }

        if (wasPendingShare) {
            postWinnerDialog();
        }

        // Results the VK SDK does not handle go to the default handling; on a login success the
        // callback runs shareToVk again.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, callback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (locked || !finishing) {
            saveProgress();
            openStartScreen(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Level and id come from the PrefsHelper fields, which LoadNextGame sets before starting
        // this activity.
        levelId = PrefsHelper.lastId;
        level = PrefsHelper.level;

        if (PrefsHelper.isAdvertDisabled(this)) {
        } else {
        }

        // The interstitial is loaded from level 7 on, matching the check in LoadNextGame.
        if (level > 6) {
            PrefsHelper.loadInterstitial(this);
        }

        keyContainer = findViewById(R.id.fl_key_conteiner);
        answerContainer = findViewById(R.id.fl_key_answer_conteiner);
        ImageButton soundBtn = findViewById(R.id.game_sound);
        if (PrefsHelper.isSounded(this)) {
            soundBtn.setImageResource(R.drawable.ic_parametres_sons_on);
        } else {
            soundBtn.setImageResource(R.drawable.ic_parametres_sons_off);
        }
        WordDatabase db = new WordDatabase(this);
        db.open();
        currentLevel = db.getQuestion(levelId);
        db.close();
        // A question without text sends the player back to the start screen with the message
        // extra, and nothing else is built.
        if (currentLevel.questionText == null) {
            openStartScreen(true);
        } else {
            prepareLevel();
            hintViews.add((AutoResizeTextView) findViewById(R.id.text1));
            hintViews.add((AutoResizeTextView) findViewById(R.id.text2));
            hintViews.add((AutoResizeTextView) findViewById(R.id.text3));
            hintViews.add((AutoResizeTextView) findViewById(R.id.text4));
            hintViews.add((AutoResizeTextView) findViewById(R.id.text5));

            hintViews.get(0).setTextAutoSize(currentLevel.answer1);
            hintViews.get(0).resizeText();
            AutoResizeTextView tw = findViewById(R.id.game_level);
            if (tw != null) {
                tw.setTextAutoSize("уровень " + String.valueOf(level));
                tw.resizeText();
            }
            AutoResizeTextView cw = findViewById(R.id.game_coinscount);
            if (cw != null) {
                cw.setTextAutoSize(String.valueOf(PrefsHelper.getCoins(this)));
                cw.resizeText();
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            long lastSavedId = preferences.getLong("last_saved_id", 0);
            String savedKeys = "";
            // DeleteUnusedClick(null) sets the field removeUsed itself.
            Boolean savedRemoveUsed = false;
            Integer openAss = 0;
            String savedAnswer = "";
            String openOne = "";
            // A save is replayed only when its stored id equals this question's id; otherwise
            // every saved value keeps its empty default.
            if (currentLevel.rowId == lastSavedId) {
                restored = true;
                savedRemoveUsed = preferences.getBoolean("isRemoveUsed", false);
                savedKeys = preferences.getString("last_buttons", "");
                savedAnswer = preferences.getString("last_answer", "");
                openOne = preferences.getString("openOneString", "");
                openAss = preferences.getInt("openedAssCount", 0);
            }

            openedCount = 1;
            startHintTimer();
            // The keys and slots must exist before any restore step below, since each of them
            // works on keyButtons and letterViews.
            layoutWord(currentLevel.questionText.toUpperCase(), R.id.game_frame_letters, savedKeys);

            // Run before letters are restored: on the still-empty board it only disables and
            // shrinks unneeded keys, so the restore loops, which need enabled keys, cannot use
            // them.
            if (savedRemoveUsed)
                DeleteUnusedClick(null);

            // восстанавливаем буквы, открытые подсказкой
            if (!openOne.equals("")) {
                for (int i = 0; i < openOne.length(); i++) {
                    String mark = String.valueOf(openOne.charAt(i));
                    if (!mark.equals("*")) {
                        String letter = letterViews.get(i).getTag(R.id.tag_id).toString();
                        // A key in flight is still visible but already disabled.
                        for (Button k : keyButtons) {
                            if (k.getVisibility() == View.VISIBLE && k.isEnabled() && k.getText().equals(letter)) {
                                letterViews.get(i).setClickable(false);
                                letterViews.get(i).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.green_opened));
                                moveLetterToSlot(k, letterViews.get(i), 0);
                                break;
                            }
                        }
                    }
                }
            }
            // восстанавливаем введённый ответ
            if (!savedAnswer.equals("")) {
                for (int i = 0; i < savedAnswer.length(); i++) {
                    char m = savedAnswer.charAt(i);
                    // "*" marks an empty slot; a hyphen has no key, so the search skips it. A slot
                    // that an opened letter is flying into is disabled and skipped.
                    if (!String.valueOf(m).equals("*")) {
                        for (int k = 0; k < keyButtons.size(); k++) {
                            if (keyButtons.get(k).getText().toString().equals(String.valueOf(m)) && keyButtons.get(k).getVisibility() == View.VISIBLE && keyButtons.get(k).isEnabled()) {
                                if (!(!letterViews.get(i).getText().equals("") && !letterViews.get(i).isClickable() ||
                                        !letterViews.get(i).isEnabled())) {
                                    moveLetterToSlot(keyButtons.get(k), letterViews.get(i), 0);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // The first openAss associations are refilled and closed to taps. Example: 3 fills
            // text1 to text3, makes text4 clickable and sets openedCount to 3, so a tap on tag "3"
            // opens answers[3].
            for (int i = 0; i < openAss; i++) {
                hintViews.get(i).setText(currentLevel.answers[i]);
                hintViews.get(i).resizeText();
                hintViews.get(i).setClickable(false);
            }

            // With all five open, none is made clickable; with none saved, openedCount stays 1.
            if (openAss != 5) {
                if (openAss != 0)
                    hintViews.get(openAss).setClickable(true);
            }
            if (openAss != 0)
                openedCount = openAss;
            // Levels 1 to 5 show a tutorial dialog; levels 1 and 2 also hide the lifelines, the
            // share button and the shop button.
            if (level < 6) {
                FrameLayout life1 = findViewById(R.id.life1);
                FrameLayout life2 = findViewById(R.id.life2);
                FrameLayout life3 = findViewById(R.id.life3);
                ImageView vkHelp = findViewById(R.id.game_vk_help);
                ImageButton shopBtn = findViewById(R.id.game_shop_btn);
                if (level == 1) {
                    showInfoDialog("ваша задача угадать то, что ассоциируется с заданными словами. нажмите на желтое поле под словом \"песок\", чтобы открылась следующая ассоциация");
                    if (life1 != null) {
                        life1.setVisibility(View.INVISIBLE);
                    }
                    if (life2 != null) {
                        life2.setVisibility(View.INVISIBLE);
                    }
                    if (life3 != null) {
                        life3.setVisibility(View.INVISIBLE);
                    }
                    if (vkHelp != null) {
                        vkHelp.setVisibility(View.INVISIBLE);
                    }
                    if (shopBtn != null) {
                        shopBtn.setVisibility(View.INVISIBLE);
                    }
                }
                if (level == 2) {
                    if (life1 != null) {
                        life1.setVisibility(View.INVISIBLE);
                    }
                    if (life2 != null) {
                        life2.setVisibility(View.INVISIBLE);
                    }
                    if (life3 != null) {
                        life3.setVisibility(View.INVISIBLE);
                    }
                    if (vkHelp != null) {
                        vkHelp.setVisibility(View.INVISIBLE);
                    }
                    if (shopBtn != null) {
                        shopBtn.setVisibility(View.INVISIBLE);
                    }
                    showInfoDialog("за каждое угаданное слово вам дается одна монета. за каждую неоткрытую ассоциацию дается еще по одной монете");
                }
                if (level == 3) {
                    if (vkHelp != null) {
                        vkHelp.setVisibility(View.INVISIBLE);
                    }
                    if (shopBtn != null) {
                        shopBtn.setVisibility(View.INVISIBLE);
                    }
                    showInfoDialog("есть три подсказки:\n1) Открыть букву\n2) Удалить ненужные буквы\n3) Показать ответ");
                }
                if (level == 4) {
                    if (vkHelp != null) {
                        vkHelp.setVisibility(View.INVISIBLE);
                    }
                    showInfoDialog("Подсказки можно получить в магазине за заработанные монеты. чтобы перейти в него, нажмите на монеты в верхней части или на корзину с правой стороны");
                }
                if (level == 5) {
                    showInfoDialog("Вы можете попросить помощи у друзей VK, нажав на кнопку с правой стороны");
                }
            }
            // The lifeline counters are filled from level 3 on.
            if (level > 2) {
                AutoResizeTextView openOneCount = findViewById(R.id.openone_lifeline);
                AutoResizeTextView deleteUnusedCount = findViewById(R.id.deleteUnused_lifeline);
                AutoResizeTextView openAnswerCount = findViewById(R.id.openanswer_lifeline);
                if (openOneCount != null) {
                    openOneCount.setTextAutoSize(String.valueOf(PrefsHelper.getOpenOne(this)));
                    openOneCount.resizeText();
                }
                if (deleteUnusedCount != null) {
                    deleteUnusedCount.setTextAutoSize(String.valueOf(PrefsHelper.getDeleteUnused(this)));
                    deleteUnusedCount.resizeText();
                }
                if (openAnswerCount != null) {
                    openAnswerCount.setTextAutoSize(String.valueOf(PrefsHelper.getOpenAnswer(this)));
                    openAnswerCount.resizeText();
                }
            }
            // ===== AdMob инициализация =====
            adView = findViewById(R.id.adView);
            // The banner is shown once an ad loads and removed from the layout when loading fails.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }
            });

            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer restarts itself, so it is cancelled here to stop shakes and restarts after the
        // activity is gone; failures while releasing views are ignored.
        cancelHintTimer();
        try {
            ((App) getApplication()).releaseView(findViewById(R.id.game_head));
            PrefsHelper.releaseContentViews(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set by a successful wall post and shows the winner dialog once.
        boolean wasPendingShare = pendingShare;
        if (pendingShare) {
            pendingShare = false;
        }
        if (wasPendingShare) {
            postWinnerDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
