/*
 * Plays three bundled audio tracks from three image buttons and keeps at most one of them running.
 * Each button's handler toggles its own player. When the handler's flag is false it starts the
 * track, pauses the other two if they are playing and clears their flags. When the flag is true it
 * pauses the track. The players exist only from onCreateView, which builds them after wiring the
 * buttons, until onDestroyView releases them, and onStart and onStop report the screen to the
 * analytics tracker.
 */
package rs.zenlero.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;

import rs.zenlero.R;

public class FragmentFanZone extends SherlockFragment {

    private View view;
    private ImageView play_himna;
    private ImageView play_hram;
    private ImageView play_dvanaest;

    /**
     * Each flag is true while its track is taken as playing; starting one track pauses the other
     * two and clears their flags.
     */
    private boolean aktivan_himna = false;
    private boolean aktivan_hram = false;
    private boolean aktivan_dvanaest = false;

    /**
     * The players pair with the buttons and flags in the same order: zenlero_himna with play_himna
     * and aktivan_himna, hram with play_hram and aktivan_hram, dvanaesti_igrac with play_dvanaest
     * and aktivan_dvanaest.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerHram;
    private MediaPlayer mediaPlayerDvanaest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fan_zone_play, container, false);
        play_himna = (ImageView) view.findViewById(R.id.image_play);
        play_hram = (ImageView) view.findViewById(R.id.image_play_hram);
        play_dvanaest = (ImageView) view.findViewById(R.id.image_play_dvanaest);
        play_himna.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });

        play_hram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClick2();
            }
        });

        play_dvanaest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick3();
            }
        });

        // MediaPlayer.create returns a player that is already prepared, so the first start() needs
        // no prepare step. The players are made before the view is returned, so no click can reach
        // a handler before they exist.
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.zenlero_himna);
        mediaPlayerHram = MediaPlayer.create(getActivity(), R.raw.hram);
        mediaPlayerDvanaest = MediaPlayer.create(getActivity(), R.raw.dvanaesti_igrac);

        return view;
    }

    /**
     * The players belong to this view, so they stop and are released with it; the next view starts
     * with new players and nothing playing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mediaPlayer.release();
        mediaPlayerHram.release();
        mediaPlayerDvanaest.release();
        aktivan_himna = aktivan_hram = aktivan_dvanaest = false;
    }

    /**
     * Toggles the zenlero_himna track. Trace: with all flags false, a click starts it and sets
     * aktivan_himna; a second click pauses it and clears the flag; a third resumes from the paused
     * position. If hram was playing, it is paused and aktivan_hram is cleared, so the next hram
     * click starts hram again instead of pausing it.
     */
    private void buttonClick() {
        try {
            if (!aktivan_himna) {
                mediaPlayer.start();
                if (mediaPlayerHram.isPlaying()) mediaPlayerHram.pause();
                if (mediaPlayerDvanaest.isPlaying()) mediaPlayerDvanaest.pause();
                aktivan_himna = true;
                aktivan_dvanaest = false;
                aktivan_hram = false;
                Toast.makeText(getActivity(), "Play", Toast.LENGTH_SHORT).show();
            } else {
                mediaPlayer.pause();
                aktivan_himna = false;
                Toast.makeText(getActivity(), "Pause", Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalStateException e) {
            mediaPlayer.pause();
        }
    }

    /**
     * Same toggle for the hram track; when hram starts, the zenlero_himna and dvanaesti_igrac
     * players are paused.
     */
    private void buttonClick2() {
        try {
            if (!aktivan_hram) {
                mediaPlayerHram.start();
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                if (mediaPlayerDvanaest.isPlaying()) mediaPlayerDvanaest.pause();
                aktivan_hram = true;
                aktivan_dvanaest = false;
                aktivan_himna = false;
                Toast.makeText(getActivity(), "Play", Toast.LENGTH_SHORT).show();

            } else {
                mediaPlayerHram.pause();
                aktivan_hram = false;
                Toast.makeText(getActivity(), "Pause", Toast.LENGTH_SHORT).show();

            }

        } catch (IllegalStateException e) {
            mediaPlayerHram.pause();
        }

    }

    /**
     * Same toggle for the dvanaesti_igrac track; when it starts, the hram and zenlero_himna
     * players are paused.
     */
    private void buttonClick3() {
        try {
            if (!aktivan_dvanaest) {
                mediaPlayerDvanaest.start();
                if (mediaPlayerHram.isPlaying()) mediaPlayerHram.pause();
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                aktivan_dvanaest = true;
                aktivan_hram = false;
                aktivan_himna = false;
                Toast.makeText(getActivity(), "Play", Toast.LENGTH_SHORT).show();
            } else {
                mediaPlayerDvanaest.pause();
                aktivan_dvanaest = false;
                Toast.makeText(getActivity(), "Pause", Toast.LENGTH_SHORT).show();

            }

        } catch (IllegalStateException e) {
            mediaPlayerDvanaest.pause();
        }

    }


    //=============== GOOGLE ANALYTICS ====================

    @Override
    public void onStart() {
        // Reports the host activity to the tracker. It is paired with activityStop in onStop, so
        // each start has a matching stop.
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }
}
