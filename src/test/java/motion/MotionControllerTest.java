package motion;

import static org.junit.Assert.*;

import org.junit.Test;

public class MotionControllerTest {

    /**
     * Tests compare the history with these ordinals.
     */
    enum Scene { FRONT, STAR, FLY, REST }

    /**
     * Its tracks are added out of their enum order, so a track's id and its place in the list
     * differ.
     */
    static MotionController controller() {
        MotionController camera = new MotionController();
        camera.setRestTrack(Scene.REST, 4, true);
        camera.addTrack(Scene.STAR, 1, false);
        camera.addTrack(Scene.FLY, 2, true);
        camera.addTrack(Scene.FRONT, 0, true);
        return camera;
    }

    /** The id of the track entered last. */
    static int playing(MotionController camera) {
        // Index 0 holds the newest entry. This throws if no track has been entered yet.
        return camera.history.get(0);
    }

    @Test
    public void aPathPlaysTheTracksItNames() {
        MotionController camera = controller();
        camera.setPath(new Scene[]{Scene.STAR, Scene.FLY});
        // Setting a path enters its first track straight away, before playing starts.
        assertEquals(Scene.STAR.ordinal(), playing(camera));
        camera.setPlaying(true);
        // Starting to play keeps the track the path already entered.
        assertEquals(Scene.STAR.ordinal(), playing(camera));
    }

    @Test
    public void playingWithoutAPathOrWithOneEntry() {
        MotionController camera = controller();
        camera.setPlaying(true);
        // Even without a path, starting to play enters some track.
        assertFalse(camera.history.isEmpty());
        camera.setPath(new Scene[]{Scene.FLY});
        // Played again and again, the one entry of the path plays each time.
        for (int i = 0; i < 20; i++) {
            // Each stop and restart has to enter the path's single track again, not run past the
            // end of the path.
            camera.setPlaying(false);
            camera.setPlaying(true);
            assertEquals(Scene.FLY.ordinal(), playing(camera));
        }
    }
}
