package motion;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Hashtable;
import math.VectorMath;

/**
 * Controls and executes animation tracks
 */
public class MotionController {
	
	int pathIndices[]; // indices that make up the current path
	Hashtable<Integer,Integer> indexByKey = new Hashtable<Integer,Integer>(); // provides indices of tracks by their IDs
	int stepsLeft; // indicates how many tracks are left in the current path
	Track current; // the track currently executing
	
	Track target;// the track, we will be blending into
	
	Track restTrack; // track representing the character's "resting" state
	
	boolean chaining; // indicates that we are executing a custom-defined path of tracks
	ArrayList<Track> tracks; // all tracks available for use
	ArrayList<Integer> history; // keeps track of previous executed tracks
	ArrayList<TrackGroup> groups; // keeps track of groups of tracks separated by modes
	float elapsed; // amount of time passed since the current track was entered
	int historyLimit; // maximum historical tracks to keep
	float length; // track length
	
	boolean stopped; // indicates that the character is currently not playing
	boolean resting; // indicates that the character is in a resting state
	
	//width of the blending window. the window is the range of motion where two tracks
	//will blend into each other
	float threshold;
	
	boolean blending; //currently blending into another animation
	
	//represents the period of time when both tracks are playing.
	float blendTime;
	
	//represents phase of blending. 
	//when blending is initiated, blending is in phase 1
	//when old animation is playing at global time < threshold interval, phase is changed to 2
	//and blending stops exactly at threshold.
	//ratio holds the blending progress, useful for transitional movement from nearest animation to a new one
	float ratio;
	int phase;
	
	public void setLength(float len) {
		float r = length - elapsed;
		if ( r < 0 ) {r = 0;}
		length = len;
		// Keeps the time left to the end constant across a length change: with length 10 and
		// elapsed 7 (3 left), setLength(5) gives elapsed 2. A negative remainder is treated as 0,
		// and elapsed never drops below 0.
		elapsed = length - r;
		if ( elapsed < 0 ) {elapsed = 0;}
	}
	
	/**
	 * Enters a new animation track
	 * @param index index of the track in the track list
	 */
	public void enterTrack(int index) {
		current = tracks.get(index);
		current.reset();
		recordHistory(current.id);
	}
	
	/**
	 * stores a new history element
	 * @param id Track ID
	 */
	void recordHistory(int id) {
		// Newest entry goes at index 0, so trimming removes from the tail and always drops the
		// oldest IDs first.
		history.add(0, id);
		int s = history.size();
		// A limit of 0 empties the history right after the add, so nothing counts as played.
		while(s > historyLimit) {
			history.remove(s - 1);
			s--;
		}
	}
	
	/**
	 * Selects a target for blending
	 */
	void chooseNext() {
		setTarget(pickNextTrackIndex());
	}
	
	/**
	 * Sets a blending target
	 * @param target index of the new blending target in the track list
	 */
	public void setTarget(int target) {
		this.target = tracks.get(target);
	}
	
	/**
	 * Computes group weight based on number of enabled tracks in each group
	 * @return fraction representing a group weight
	 */
	float computeGroupWeight() {
		// Falls back to the first group when no group matches the current mode, so groups must be
		// non-empty.
		TrackGroup group = groups.get(0);
		int total = 0;
		int this_group_total = 0;
		int other_groups_total = 0;
		for ( int i= 0; i < groups.size(); i++ ) {
			if ( groups.get(i).matchesMode(current.mode) ) {
				group = groups.get(i);
				break;
			}
		}
		// countEnabled excludes tracks already in the history, so recently played tracks lower
		// this group's weight.
		this_group_total = group.countEnabled();
		total = group.countEnabled();
		for ( int i=0; i<groups.size(); i++ ) {
			if ( !groups.get(i).matchesMode(current.mode) ) {
				other_groups_total += groups.get(i).countEnabled();
				total += groups.get(i).countEnabled();
			}
		}
		if ( total == 0 ) {
			return 0;
		}
		// Example: 2 fresh tracks here and 6 in other groups gives 2/8 = 0.25, then halved to
		// 0.125 because other groups have candidates.
		float globalprecedence = ((float)this_group_total)/total;
		// When no other group has a candidate, this group keeps its full share.
		float modeprecedence = ((other_groups_total == 0) ? 1 : 0.5f);
		
		return globalprecedence * modeprecedence;
	}
	
	/**
	 * Computes each group weight
	 * except for current group, which is always ignored
	 * @return normalized weights of the other groups
	 */
	float[] computeWeights() {
		// One slot per non-current group; this assumes exactly one group matches the current mode,
		// or the writes below run past the end.
		float[] out = new float[groups.size()-1];
		int i2 = 0;
		int total = 0;
		for ( int i=0; i<groups.size(); i++ ) {
			if ( !groups.get(i).matchesMode(current.mode) ) {
				total += groups.get(i).countEnabled();
				out[i2] = groups.get(i).countEnabled();
				i2++;
			}
		}
		if ( total == 0 ) {
			// With no candidates anywhere else, the whole weight goes to the first other group.
			out[0] = 1;
			return out;
		}
		for ( int i=0; i<out.length; i++ ) {
			out[i] /= total;
		}
		return out;
	}
	
	/**
	 * Convenience method
	 * @param groupIndex group index
	 * @return weight of a single track in the group
	 */
	float weightOf(int groupIndex) {
		// Returns Infinity when the group has no fresh tracks; callers then get an index of 0 from
		// the floor.
		return 1.f/groups.get(groupIndex).countEnabled();
	}
	
	//returns the index unchanged
	int adjustIndex(int idx, int groupindex, TrackGroup track_group) {
		return idx;
	}
	
	/**
	 * Returns the track list index of the next track.
	 * Uses weights computed using group weights and specific track weights.
	 * @return index in the track list
	 */
	int pickNextTrackIndex() {
		// A single uniform draw in [0,1) decides both the group and the track inside it.
		float r = (float)Math.random();
		float current_weight = computeGroupWeight();
		int nextIndex = 0;
		if ( r < current_weight ) {
			//stay
			float w1 = weightOf(current.indexOfGroup());
			// Rescales r to the within-group range: r/current_weight lies in [0,1), and dividing
			// by the per-track weight 1/n gives a slot in 0..n-1.
			int nextIndexInSet = (int)Math.floor(r/(current_weight)/w1);
			nextIndex = adjustIndex(groups.get(current.indexOfGroup()).trackAt(nextIndexInSet), (int)Math.floor(1/(current_weight)/w1), groups.get(current.indexOfGroup()));
		} else {
			//move
			float[] weights = computeWeights();
			// Maps the remaining part of the draw, [current_weight,1), back onto [0,1) for
			// choosing among the other groups.
			r -= current_weight;
			r /= 1-current_weight;
			float total = 0, totalprev = 0;
			// If rounding leaves r at or past the sum of the weights, the last group is used.
			int groupIndex = weights.length - 1;
			for ( int i=0; i<weights.length; i++ ) {
				total += weights[i];
				if ( r < total ) {
					groupIndex = i;
					break;
				}
			}
			// totalprev is the lower edge of the chosen group's slice, so
			// (r-totalprev)/(total-totalprev) is the position inside that slice.
			if ( groupIndex > 0 ) {
				totalprev = total - weights[groupIndex]; 
			}
			
			// The weights skip the current group, so any index at or past it is shifted up by one
			// to become a real group index.
			if ( groupIndex >= current.indexOfGroup() ) {
				groupIndex++; 
			}
			
			int nextIndexInSet = (int)Math.floor(((r-totalprev)/(total-totalprev))/weightOf(groupIndex));
			// Clamps the slot into 0..count; trackAt falls back to the group's first track when no
			// slot matches.
			nextIndexInSet = nextIndexInSet > groups.get(groupIndex).countEnabled() ? 
							groups.get(groupIndex).countEnabled()
						   : nextIndexInSet >= 0 ? nextIndexInSet : 0;
			nextIndex = adjustIndex(groups.get(groupIndex).trackAt(nextIndexInSet), (int)Math.floor(1/weightOf(groupIndex)), groups.get(groupIndex));
		}
		
		// trackAt returns a track ID, which is turned into a list index here; this unboxes null if
		// the ID was never added.
		return indexByKey.get(nextIndex);
	}
	
	/**
	 * Creates a new track and adds it to the track list
	 * @param id track id
	 * @param mode track mode
	 * @param hermite whether hermite interpolation are used
	 */
	public void addTrack(Enum id, int mode, boolean hermite) {
		// The enum ordinal serves as the track ID, and indexByKey maps it to the track's position
		// in the list.
		Track t = new Track(id.ordinal(), mode, hermite);
		tracks.add(t);
		indexByKey.put(id.ordinal(), tracks.size() - 1);
	}
	
	/**
	 * Adds wrap-around keyframes at both ends of a specific animation track
	 * @param key animation id
	 */
	public void restartTrack(Enum key) {
		tracks.get(indexByKey.get(key.ordinal())).extendEnds();
	}
	
	/**
	 * Adds wrap-around keyframes at both ends of the rest track
	 */
	public void restartRest() {
		restTrack.extendEnds();
	}
	
	/**
	 * Resets system state
	 */
	public void reset() {
		// Default groups are built only once. Each TrackGroup snapshots the enabled tracks at
		// construction, so tracks must be added before the first reset.
		if ( groups.size() == 0 ) {
			groups.add(new TrackGroup(1));
			int modes[] = {0, 3};
			groups.add(new TrackGroup(modes));
			groups.add(new TrackGroup(2));
		}
		int total = 0;
		for ( int i=0; i<groups.size(); i++ ) {
			total += groups.get(i).countEnabled();
		}
		// History keeps half the fresh candidates, for example 5 tracks gives a limit of 2, so
		// recent tracks are avoided without running out.
		historyLimit = total/2;
		history.clear();
		// Replaces a blending target or current track that has since been disabled.
		if ( target != null ) {
			if ( target.enabled == false ) {
				chooseNext();
			}
		}
		if ( current != null ) {
			if ( current.enabled == false ) {
				advance();
			}
		}
		blending = false;
		phase = 0;
	}
	
	public float getEasedRatio() {
		// Maps ratio 0..1 to 1..0 along a quarter cosine, easing out as the blend ends.
		return (float)Math.cos(ratio * (Math.PI/2));
	}
	
	/**
	 * Switch to the next track
	 */
	void advance() {
		// With no target yet, a track is picked at random by weight; afterwards a new target is
		// always chosen for the next blend.
		if ( target == null ) {
			enterTrack(pickNextTrackIndex());
		} else {
			switchToTarget();
		}
		
		chooseNext();
	}
	
	/***
	 * Applies current animation to a matrix
	 * @param m matrix where result is stored
	 * @param extras additional parameters
	 */
	public void computeTransform(float[] m, float[] extras) {
		(stopped ? restTrack : current).evaluate(m, extras);
	}
	
	/**
	 * Starts or stops the motion controller
	 * @param play true to start playing, false to stop
	 */
	public void setPlaying(boolean play) {
		if ( play && stopped ) {
			// The first path entry plays now, so stepsLeft counts only the entries after it.
			// Without a path a random track plays.
			stepsLeft = pathIndices == null ? 0 : pathIndices.length-1;
			stopped = false;
			int t;
			if ( pathIndices != null && tracks.get(pathIndices[0]).enabled ) {
				t = pathIndices[0];
				if ( tracks.get(t).mode == 1 ) {
					// Mode 1 tracks start with 10 time units left of the play length, so they
					// finish soon.
					elapsed = length - 10;
				} else {
					elapsed = 0;
				}
			} else {
				stepsLeft = 0;
				t = pickRandomIndex();
				if ( tracks.get(t).mode == 1 ) {
					elapsed = length - 10;
				} else {
					elapsed = 0;
				}
			}
			if ( stepsLeft > 0 ) {
				chaining = true;
			} else {
				chaining = false;
			}
			// t is a track list index here, either a path entry or the result of pickRandomIndex.
			enterTrack(t);
		} else if ( !play && !stopped ) {
			stepsLeft = 0;
			// Both tracks restart from time 0 so a later play or rest begins at their start.
			restTrack.time = 0;
			restTrack.reset();
			current.time = 0;
			current.reset();
			chaining = false;
			stopped = true;
		}
	}
	
	/**
	 * Sets controller on the resting state
	 */
	public void beginRest() {
		if ( stopped ) {
			if ( !resting ) {
				resting = true;
			}
		}
	}

	/**
	 * Enable or disable animation in the track list
	 * @param id track name
	 * @param b true to enable the track
	 */
	public void setTrackEnabled(Enum id, boolean b) {
		Integer el = indexByKey.get(id.ordinal());
		if ( el != null ) {
			tracks.get(el.intValue()).setEnabled(b);
		}
	}
	
	/**
	 * Returns true if blending animations
	 * @return whether blending is in progress
	 */
	public boolean isBlending() {
		return blending;
	}
	
	/**
	 * Switches to a target animation
	 */
	public void switchToTarget() {
		current = target;
		current.reset();
		recordHistory(current.id);
	}
	
	/**
	 * Creates the rest track. The given mode and hermite flag are ignored.
	 * @param id track name
	 * @param mode ignored
	 * @param hermite ignored
	 */
	public void setRestTrack(Enum id, int mode, boolean hermite) {
		// Mode 4 marks the rest track; it always uses eased keyframes.
		restTrack = new Track(id.ordinal(), 4/*rest*/, true);
	}
	
	/**
	 * Adds keyframe to a rest track
	 * @param p position
	 * @param a angles
	 * @param e extras
	 * @param tension easing tension
	 * @param bias easing bias
	 */
	public void addRestKeyframe(float[] p, float[] a, float[] e, float tension, float bias) {
		// Keyframe times are spaced 3 units apart by insertion order.
		restTrack.addEasedKeyframe(p, a, e, restTrack.keyframes.size()*3.f, tension, bias);
	}
	
	/** 
	 * Add a keyframe for linear interpolation
	 * @param id track name
	 * @param p position
	 * @param a angles
	 * @param e extras
	 * @param time keyframe time
	 */
	public void addKeyframe(Enum id, float[] p, float[] a, float[] e, float time) {
		tracks.get(indexByKey.get(id.ordinal())).addLinearKeyframe(p, a, e, time);
	}
	
	/**
	 * Add a keyframe for eased interpolation
	 * @param id track name
	 * @param p position
	 * @param a angles
	 * @param e extras
	 * @param time keyframe time
	 * @param tension easing tension
	 * @param bias subdivision bias <-1..1>
	 */
	public void addEasedKeyframe(Enum id, float[] p, float[] a, float[] e, float time, float tension, float bias) {
		tracks.get(indexByKey.get(id.ordinal())).addEasedKeyframe(p, a, e, time, tension, bias);
	}
	
	/**
	 * Pick a random track
	 * @return track index
	 */
	private int pickRandomIndex() {
		int out = 0;
		int total = 0;
		for ( int i=0; i<tracks.size(); i++ ) {
			if ( tracks.get(i).enabled )
				total++;
		}
		// When no track is enabled, the loop below finds nothing and index 0 is returned.
		if ( total == 0 ) {
			for ( int i=0; i<tracks.size(); i++ ) {
				if ( tracks.get(i).enabled ) {
					return i;
				}
			}
			return out;
		}
		// Picks the n-th enabled track with equal chance.
		int current = (int)(Math.random()*total);
		
		for ( int i=0; i<tracks.size(); i++ ) {
			if ( tracks.get(i).enabled ) {
				if ( current == 0 ) {
					out = i;
					break;
				}
				current--;
			}
		}
		return out;
	}
	
	/**
	 * Update routine. Handles animation execution.
	 * @param dt time difference
	 */
	public void update(float dt) {
		boolean current_running;
		
		if ( stopped ) {
			if ( resting ) {
				// transition to rest track animation
				resting = restTrack.advance(dt);
			}
			return;
		}
		elapsed += dt;
		current_running = current.advance(dt);
		float rem = current.remainingTime();
		//outside of a path, trim the remaining time of mode 2 tracks to the play length
		if ( !chaining && current.mode == 2 && length < current.getBoundaryTime() ) {
			if ( length - elapsed < rem ) {
				rem = length - elapsed;
			}
		}
		// Mode 0 and 1 tracks are timed only by the play length.
		if ( current.mode == 1 || current.mode == 0) {
			rem = length - elapsed;
		}
		// A blend starts near the end when the next pose is far enough from the current one, or
		// when a non-looping track is about to repeat itself.
		if ( !blending && rem < threshold && (
					distance(current, target) > 1f
				 ||
					(current.remainingTime() < threshold && current == target && !(target.mode == 0 || target.mode == 1))
				)
		) {
			blending = true;
			phase = 1;
			blendTime = 0;
		}
		float r = rem;
		if ( blending ) {
			blendTime += dt;
			// Phase 2 starts once elapsed has been reset by the track switch, meaning the new
			// track is playing.
			if ( phase == 1 && elapsed < threshold ) {
				phase = 2;
			}
			if ( phase == 2 ) {
				// In phase 2 the ratio climbs from 0 to 1 over the first threshold of the new
				// track, then blending ends.
				r = elapsed;
				if ( r > threshold ) {
					r = threshold;
					blending = false;
				}
			}
			if ( phase == 1 ) {
				// In phase 1 the ratio is the remaining time over the threshold, falling toward 0
				// at the switch.
				if ( r < 0 ) r = 0;
				if ( r > threshold ) {
					r = 0;
				}
			}
			ratio = r/threshold;
			//blending never lasts longer than about twice the threshold
			if ( blendTime > threshold * 2.1 ) {
				blending = false;
				ratio = 1;
			}
		}
		//switch to scheduled animation if animation is completed
		boolean completed;
		// Mode 3 tracks end only when their own keyframes wrap around.
		if ( current.mode == 3 ) {
			completed = !current_running;
		} else {
			// Otherwise a track ends when it wraps around (mode 2, or any track inside a path), or
			// when the play length runs out outside a path or for mode 1.
			completed = (current.mode == 2 && !current_running)
					|| (chaining && !current_running)
					|| ((!chaining || current.mode == 1) && elapsed >= length);
		}
		if ( completed ) {
			// pathIndices.length - stepsLeft is the next unplayed path entry; a disabled entry
			// ends the path early.
			if ( stepsLeft > 0 &&
					tracks.get(
							(pathIndices[pathIndices.length - stepsLeft])
							).enabled
					)  {
				// go to the next track
				enterTrack(pathIndices[pathIndices.length - stepsLeft]);
				stepsLeft--;
				if ( stepsLeft > 0 && tracks.get(
							(pathIndices[pathIndices.length - stepsLeft])
					).enabled) {
					// The following path entry becomes the blend target so the transition heads
					// toward it.
					setTarget(pathIndices[pathIndices.length - stepsLeft]);
				} else {
					chooseNext();
				}
			} else {
				chaining = false;
				stepsLeft = 0;
				advance();
			}
			// The play-length clock restarts for every new track.
			elapsed = 0;
		}
	}
	
	/**
	 * Sets an animation path
	 * @param ids array of animations to traverse through
	 */
	public void setPath(Enum[] ids) {
		stepsLeft = ids.length - 1;
		pathIndices = new int[ids.length];
		for ( int i = 0; i < ids.length; i++ ) {
			// Every id must have a track already added, or unboxing the null lookup throws.
			pathIndices[i] = indexByKey.get(ids[i].ordinal());
		}
		int t;
		// A disabled first entry cancels the whole path and a random track plays instead.
		if ( tracks.get(pathIndices[0]).enabled == false ) {
			stepsLeft = 0;
			t = pickRandomIndex();
			if ( tracks.get(t).mode == 1 ) {
				elapsed = length - 10;
			} else {
				elapsed = 0;
			}
		} else {
			t = pathIndices[0];
			if ( tracks.get(t).mode == 1 ) {
				elapsed = length - 10;
			} else {
				elapsed = 0;
			}
		}
		if ( stepsLeft > 0 ) {
			chaining = true;
		} else {
			chaining = false;
		}
		enterTrack(t);
	}
	
	public MotionController() {
		chaining = false;
		tracks = new ArrayList<Track>(10);
		history = new ArrayList<Integer>(3);
		groups = new ArrayList<TrackGroup>(3);
		historyLimit = 1;
		length = 10;
		stopped = true;
		resting = false;
		blending = false;
		phase = 0;
		ratio = 1;
		threshold = 0.4f;
		blendTime = 0;
	}
	
	/**
	 * Calculates distance between the current poses of two tracks
	 * @param c1 track 1
	 * @param c2 track 2
	 * @return distance value
	 */
	static float distance(Track c1, Track c2) {
		// Returns 0 when either track is missing, so no blend is triggered by distance.
		if ( c1 != null && c2 != null ) {
			float[] p1 = c1.getPosition();
			float[] p2 = c2.getPosition();
			// The getters return new arrays, so subtracting in place does not change the tracks.
			for ( int i=0; i<3; i++ ) {
				p1[i] -= p2[i];
			}
			float out = VectorMath.length(p1);
			float[] an1 = c1.getAngles(),
					an2 = c2.getAngles();
			for ( int i=0; i<3; i++ ) {
				an1[i] -= an2[i];
			}
			out += VectorMath.length(an1);
			float[] e1 = c1.getExtras();
			float[] e2 = c2.getExtras();
			// Only the shared extras are subtracted; any extra tail entries of e1 still count
			// toward the length.
			int level = e1.length > e2.length ? e2.length : e1.length;
			for ( int i = 0; i<level; i++ ) {
				e1[i] -= e2[i];
			}
			out += VectorMath.length(e1);
			return out;
		}
		return 0;
	}
	
	private class Keyframe {
		float p[];
		float a[];
		float e[];
		float time;
		float tension;
		float bias;
		boolean cubic;
		Keyframe(float pos[], float angle[], float extra[], float time, float tension, float bias) {
			// Flips the signs of x and y position and the z angle when converting into this
			// controller's axes.
			float[] coordmap = new float[] {-1, -1, 1};
			float[] scale = new float[] {1, 1, 1};
			p = new float[3];
			a = new float[3];
			for ( int i=0; i<3; i++ ) {
				p[i] = coordmap[i]*pos[i]*scale[i];
				a[i] = (-coordmap[i])*angle[i];
			}
			if ( extra != null ) {
				e = new float[extra.length];
				for ( int i=0; i<extra.length; i++ ) {
					e[i] = extra[i];
				}
			} else {
				e = new float[0];
			}
			this.time = time;
			this.tension = tension;
			this.bias = bias;
			cubic = true;
		}
		/**
		 * A raw keyframe keeps its coordinates as given; it is used for wrap-around keys that are
		 * already converted.
		 */
		Keyframe(float pos[], float angle[], float extra[], float time, boolean raw) {
			float[] coordmap = new float[] {-1, -1, 1};
			p = new float[3];
			a = new float[3];
			for ( int i=0; i<3; i++ ) {
				if ( raw ) {
					p[i] = pos[i];
					a[i] = angle[i];
				} else {
					p[i] = coordmap[i]*pos[i];
					a[i] = (-coordmap[i])*angle[i];
				}
			}
			if ( extra != null ) {
				e = new float[extra.length];
				for ( int i=0; i<extra.length; i++ ) {
					e[i] = extra[i];
				}
			} else {
				e = new float[0];
			}
			this.time = time;
			this.tension = 0;
			this.bias = 0;
			cubic = false;
		}
	}
	
	private class TrackGroup {
		ArrayList<Track> tracks;
		int[] modes;
		TrackGroup(int[] modes) {
			tracks = new ArrayList<Track>(10); 
			this.modes = new int[modes.length];
			for ( int i=0; i<this.modes.length; i++ ) {
				this.modes[i] = modes[i];
			}
			rebuild();
		}
		TrackGroup(int mode) {
			tracks = new ArrayList<Track>(10); 
			this.modes = new int[1];
			this.modes[0] = mode;
			rebuild();
		}
		//counts enabled tracks that are not in the history
		int countEnabled() {
			// Starts from the full size and subtracts disabled tracks and tracks found in the
			// history.
			int out = tracks.size();
			for ( int i=0; i<tracks.size(); i++ ) {
				if ( tracks.get(i).enabled ) {
					boolean played = false;
					for ( int i2 = 0; i2 < history.size(); i2++ ) {
						// The stored Integer is unboxed, so the IDs compare as numbers.
						if ( history.get(i2) == tracks.get(i).id ) {
							played = true;
							break;
						}
					}
					if ( !played ) {
						continue;
					}
				}
				out--;
			}
			return out;
		}
		int trackAt(int index) {
			// Falls back to the first track's ID when no slot matches; throws on an empty group.
			int g = tracks.get(0).id;
			int a = 0;
			for ( int i = 0; i < tracks.size(); i++ ) {
				if ( tracks.get(i).enabled == false ) continue;
				for ( int i2 = 0; i2 < history.size(); i2++ ) {
					// A played track lowers the counter so the following fresh track takes the
					// same slot number.
					if ( history.get(i2) == tracks.get(i).id ) {a--; break;}
				}
				if ( a == index ) {
					return tracks.get(i).id;
				}
				a++;
			}
			return g;
		}
		void rebuild() {
			// Collects only tracks enabled at call time whose mode is in this group's list.
			tracks.clear();
			for ( int i = 0; i < MotionController.this.tracks.size(); i++ ) {
				if ( !MotionController.this.tracks.get(i).enabled )
					continue;
				for ( int t = 0; t < modes.length; t++ ) {
					if ( MotionController.this.tracks.get(i).mode == modes[t] ) {
						tracks.add(MotionController.this.tracks.get(i));
						break;
					}
				}
			}
		}
		boolean matchesMode(int mode) {
			boolean out = false;
			for ( int i=0; i<modes.length; i++ ) {
				if ( modes[i] == mode ) {
					out = true;
					break;
				}
			}
			return out;
		}
	}
	
	private class Track {
		int id, mode;
		boolean repeat;
		boolean enabled;
		float time;
		int segmentIndex;
		ArrayList<Keyframe> keyframes;
		int keyframeCount;
		float[] baseMatrix;
		float[] extraState;
		int extraLength;
		boolean ready;
		
		void setEnabled(boolean b) {
			enabled = b;
		}
		
		Track(int id, int mode, boolean repeat) {
			segmentIndex = 1;
			keyframes = new ArrayList<Keyframe>(4);
			baseMatrix = new float[16];
			extraState = null;
			enabled = true;
			time = 0;
			this.id = id;
			this.repeat = repeat;
			this.mode = mode;
		}
		
		float hermite(
				float p0,
				float p1,
				float p2,
				float p3,
				float t0,
				float t1,
				float t2,
				float t3,
				float time,
				float tension,
				float bias
		) {
			float dt1 = t1 - t0;
			float dt2 = t2 - t1;
			float dt3 = t3 - t2;
			// The segment durations are scaled against the middle one; t2b is always 2.
			float t1b = dt1*2f/dt2;
			float t2b = dt2*2f/dt2;
			float t3b = dt3*2f/dt2;
			
			float tt = time*time;
			float ttt = tt*time;
			// The standard cubic Hermite basis functions for t in [0,1].
			float h1 = 2*ttt - 3*tt + 1;
			float h2 = ttt - 2*tt + time;
			float h3 = ttt - tt;
			float h4 = 3*tt - 2*ttt;
			
			float out = h1*p1;
			// The tangents use the tension and bias of the Kochanek–Bartels form.
			out += h2*((p1-p0)*(1+bias)*(1-tension)/t1b+(p2-p1)*(1-bias)*(1-tension)/t2b);
			out += h3*((p2-p1)*(1+bias)*(1-tension)/t2b+(p3-p2)*(1-bias)*(1-tension)/t3b);
			out += h4*p2;
			return out;
		}
	
		void addLinearKeyframe(float p[], float a[], float e[], float time) {
			if ( e != null && e.length > extraLength ) {
				extraLength = e.length;
			}
			keyframes.add(new Keyframe(p, a, e, time, false));
			keyframeCount = keyframes.size();
		}
		
		void addEasedKeyframe(float p[], float a[], float e[], float time, float tension, float bias) {
			if ( e != null && e.length > extraLength ) {
				extraLength = e.length;
			}
			keyframes.add(new Keyframe(p, a, e, time, tension, bias));
			keyframeCount = keyframes.size();
		}
		
		boolean evaluate(float[] mat, float extras[]) {
			float[] p_interp = new float[3];
			float[] a_interp = new float[3];
			float[] e_interp = null;
			boolean keyFound = false;
			// Finds the first keyframe after the current time, starting from segmentIndex; this
			// reads i-2 and i+1, so a wrapped track needs one key before and after each segment.
			for ( int i = segmentIndex; i < keyframeCount; i++ ) {
				if ( !(keyframes.get(i).time > time) ) {
					continue;
				}
				float ratio = (time - keyframes.get(i-1).time)/(keyframes.get(i).time-keyframes.get(i-1).time);
				int level = keyframes.get(i-2).e.length;
				if ( level > keyframes.get(i-1).e.length ) {
					level = keyframes.get(i-1).e.length;
				}
				if ( level > keyframes.get(i).e.length ) {
					level = keyframes.get(i).e.length;
				}
				e_interp = new float[level];
				for ( int ei = 0; ei<e_interp.length; ei++ ) {
					e_interp[ei] = 
							keyframes.get(i-1).e[ei]*(1-ratio)
							+
							keyframes.get(i).e[ei]*(ratio);
				}
				for ( int j=0; j < 3; j++ ) {
					if ( keyframes.get(i).cubic ) {
						p_interp[j] = hermite(
								keyframes.get(i-2).p[j],
								keyframes.get(i-1).p[j],
								keyframes.get(i).p[j],
								keyframes.get(i+1).p[j],
								keyframes.get(i-2).time,
								keyframes.get(i-1).time,
								keyframes.get(i).time,
								keyframes.get(i+1).time,
								ratio,
								keyframes.get(i).tension,
								keyframes.get(i).bias);
						a_interp[j] = hermite(
								keyframes.get(i-2).a[j],
								keyframes.get(i-1).a[j],
								keyframes.get(i).a[j],
								keyframes.get(i+1).a[j],
								keyframes.get(i-2).time,
								keyframes.get(i-1).time,
								keyframes.get(i).time,
								keyframes.get(i+1).time,
								ratio,
								keyframes.get(i).tension,
								keyframes.get(i).bias);
					} else {
						p_interp[j] = 
							keyframes.get(i-1).p[j]*(1-ratio)
							+
							keyframes.get(i).p[j]*(ratio);
						a_interp[j] = 
							keyframes.get(i-1).a[j]*(1-ratio)
							+
							keyframes.get(i).a[j]*(ratio);
					}
				}
				segmentIndex = i;
				keyFound = true;
				break;
			}
			// Past the last key, the track holds the final pose and writes its extras straight
			// out.
			if ( !keyFound ) {
				int lindex = keyframeCount - 1;
				segmentIndex = keyframeCount;
				for ( int j=0; j < 3; j++ ) {
					p_interp[j] = keyframes.get(lindex).p[j];
					a_interp[j] = keyframes.get(lindex).a[j];
				}
				int level = keyframes.get(lindex).e.length;
				if ( level > extras.length ) {
					level = extras.length;
				}
				for ( int j=0; j < level; j++ ) {
					extras[j] = keyframes.get(lindex).e[j];
				}
			}
			// A single-keyframe track applies its transform once, caches the matrix, and after
			// that only copies the cached matrix.
			if ( keyframes.size() > 1  || ((keyframes.size() == 1) && !ready) ) {
				
				// Rotations are applied in X, Z, Y order; changing the order changes the final
				// pose.
				if ( a_interp[0] != 0 ) {
					Matrix.rotateM(mat, 0, a_interp[0], 1, 0, 0);
				}
				if ( a_interp[2] != 0 ) {
					Matrix.rotateM(mat, 0, a_interp[2], 0, 0, 1);
				}
				if ( a_interp[1] != 0 ) {
					Matrix.rotateM(mat, 0, a_interp[1], 0, 1, 0);
				}
				
				Matrix.translateM(mat, 0, p_interp[0], p_interp[1], p_interp[2]);
								
				if ( extraState == null ) {
					extraState = new float[extraLength];
				}
				if ( e_interp != null ) {
					int level = e_interp.length > extraState.length ? extraState.length : e_interp.length; 
					for ( int i=0; i<level; i++ ) {
						extras[i] = extraState[i] = e_interp[i];
					}
				}
				
				if ( keyframes.size() == 1 ) {
					for ( int i=0; i<16; i++ ) {
						baseMatrix[i] = mat[i];
					}
				}
			} else {
				for ( int i=0; i<16; i++ ) {
					mat[i] = baseMatrix[i];
				}
				if ( extraState == null ) {
					extraState = new float[extraLength];
				}
				if ( e_interp != null ) {
					int level = e_interp.length > extraState.length ? extraState.length : e_interp.length; 
					for ( int i=0; i<level; i++ ) {
						extras[i] = extraState[i];
					}
				}
			}
			
			return keyFound;
		}
		
		void extendEnds() {
			float[] p_ext;
			float[] a_ext;
			float[] e_ext;
			p_ext = new float[3];
			a_ext = new float[3];
			// This loop has no effect on the keyframes.
			for ( int index = 0; index < keyframes.size()-1; index++ ) {
				for ( int c = 0; c < 3; c++ ) {
					p_ext[c] = keyframes.get(index).p[c]-keyframes.get(index+1).p[c];
				}
				VectorMath.length(p_ext);
			}
			for ( int c = 0; c < 3; c++ ) {
				// Open tracks extrapolate a mirrored key before the first one; looping modes (0,
				// 3, rest) copy the key before last so the curve wraps.
				if ( mode != 0 && mode != 3 && mode != 4/*rest*/ ) {
					p_ext[c] = 2*keyframes.get(0).p[c]-keyframes.get(1).p[c];
					a_ext[c] = 2*keyframes.get(0).a[c]-keyframes.get(1).a[c];
				} else {
					p_ext[c] = keyframes.get(keyframes.size()-2).p[c];
					a_ext[c] = keyframes.get(keyframes.size()-2).a[c];
					// Shifts a wrapped angle by 360 when it differs from the first key by 300 or
					// more, so the interpolation does not spin the long way round.
					if ( a_ext[c] - keyframes.get(0).a[c] >= 300 ) {
						a_ext[c] -= 360;
					} else if ( a_ext[c] - keyframes.get(0).a[c] <= -300 ) {
						a_ext[c] += 360;
					}
				}
			}
			if ( mode != 0 && mode != 3 && mode != 4/*rest*/ ) {
				int level = keyframes.get(0).e.length < keyframes.get(1).e.length 
						? keyframes.get(0).e.length
						: keyframes.get(1).e.length;
				e_ext = new float[level];
			} else {
				e_ext = new float[keyframes.get(keyframes.size()-2).e.length];
			}
			for ( int c = 0; c < e_ext.length; c++ ) {
				if ( mode != 0 && mode != 3 && mode != 4/*rest*/ ) {
					e_ext[c] = 2*keyframes.get(0).e[c]-keyframes.get(1).e[c];
				} else {
					e_ext[c] = keyframes.get(keyframes.size()-2).e[c];
				}
			}
			// The new first key gets a negative time: the loop's last step before its end.
			keyframes.add(0, new Keyframe(p_ext, a_ext, e_ext, keyframes.get(keyframes.size()-2).time - keyframes.get(keyframes.size()-1).time, true));
			int index = keyframes.size() - 1;
			for ( int c = 0; c < 3; c++ ) {
				if ( mode != 0 && mode != 3 && mode != 4/*rest*/ ) {
					p_ext[c] = 2*keyframes.get(index).p[c]-keyframes.get(index-1).p[c];
					a_ext[c] = 2*keyframes.get(index).a[c]-keyframes.get(index-1).a[c];
				} else {
					p_ext[c] = keyframes.get(2).p[c];
					a_ext[c] = keyframes.get(2).a[c];
					if ( a_ext[c] - keyframes.get(keyframes.size()-1).a[c] >= 300 ) {
						a_ext[c] -= 360;
					} else if ( a_ext[c] - keyframes.get(keyframes.size()-1).a[c] <= -300 ) {
						a_ext[c] += 360;
					}
				}
			}
			if ( mode != 0 && mode != 3 && mode != 4/*rest*/ ) {
				int level = keyframes.get(index).e.length < keyframes.get(index-1).e.length 
						? keyframes.get(index).e.length
						: keyframes.get(index-1).e.length;
				e_ext = new float[level];
			} else {
				e_ext = new float[keyframes.get(2).e.length];
			}
			for ( int c = 0; c < e_ext.length; c++ ) {
				if ( mode != 0 && mode != 3 && mode != 4/*rest*/ ) {
					e_ext[c] = 2*keyframes.get(index).e[c]-keyframes.get(index-1).e[c];
				} else {
					e_ext[c] = keyframes.get(2).e[c];
				}
			}
			// The key added at the end is one loop past the original last key, offset by the
			// second original key's time.
			keyframes.add(index+1, new Keyframe(p_ext, a_ext, e_ext, keyframes.get(index).time + keyframes.get(2).time, true));
			
			segmentIndex = 2;
			// The added trailing key is left out of the count because it serves only as the i+1
			// neighbour for the curve.
			keyframeCount = keyframes.size()-1;
		}
		
		float[] getPosition() {
			boolean keyFound = false;
			float[] p_interp = new float[3];
			
			for ( int i=segmentIndex; i<keyframeCount; i++ ) {
				if ( !(keyframes.get(i).time > time) ) {
					continue;
				}
				float ratio = (time - keyframes.get(i-1).time)/(keyframes.get(i).time-keyframes.get(i-1).time);
				for ( int j=0; j<3; j++ ) {
					if ( keyframes.get(i).cubic ) {
						p_interp[j] = hermite(keyframes.get(i-2).p[j], keyframes.get(i-1).p[j], keyframes.get(i).p[j], keyframes.get(i+1).p[j],
								keyframes.get(i-2).time, keyframes.get(i-1).time, keyframes.get(i).time, keyframes.get(i+1).time, ratio, 
								keyframes.get(i).tension, keyframes.get(i).bias);
					} else {
						p_interp[j] = 
							keyframes.get(i-1).p[j]*(1-ratio)
							+
							keyframes.get(i).p[j]*(ratio);
					}
				}
				segmentIndex = i;
				keyFound = true;
				break;
			}
			if ( !keyFound ) {
				int lindex = keyframeCount-1;
				segmentIndex = keyframeCount;
				for ( int j=0; j<3; j++ ) {
					p_interp[j] = keyframes.get(lindex).p[j];
				}
			}
			return p_interp;
		}

		float[] getAngles() {
			boolean keyFound = false;
			float[] a_interp = new float[3];
			
			for ( int i=segmentIndex; i<keyframeCount; i++ ) {
				if ( !(keyframes.get(i).time > time) ) {
					continue;
				}
				float ratio = (time - keyframes.get(i-1).time)/(keyframes.get(i).time-keyframes.get(i-1).time);
				for ( int j=0; j < 3; j++ ) {
					if ( keyframes.get(i).cubic ) {
						a_interp[j] = hermite(keyframes.get(i-2).a[j], keyframes.get(i-1).a[j], keyframes.get(i).a[j], keyframes.get(i+1).a[j],
								keyframes.get(i-2).time, keyframes.get(i-1).time, keyframes.get(i).time, keyframes.get(i+1).time, ratio, 
								keyframes.get(i).tension, keyframes.get(i).bias);
					} else {
						a_interp[j] = 
							keyframes.get(i-1).a[j]*(1-ratio)
							+
							keyframes.get(i).a[j]*(ratio);
					}
				}
				segmentIndex = i;
				keyFound = true;
				break;
			}
			if ( !keyFound ) {
				int lindex = keyframeCount-1;
				segmentIndex = keyframeCount;
				for ( int j=0; j<3; j++ ) {
					a_interp[j] = keyframes.get(lindex).a[j];
				}
			}
			return a_interp;
		}

		float[] getExtras() {
			boolean keyFound = false;
			float[] e_interp = new float[0];
			
			for ( int i=segmentIndex; i<keyframeCount; i++ ) {
				if ( !(keyframes.get(i).time > time) ) {
					continue;
				}
				float ratio = (time - keyframes.get(i-1).time)/(keyframes.get(i).time-keyframes.get(i-1).time);
				int level = keyframes.get(i-2).e.length;
				if ( level > keyframes.get(i-1).e.length ) {
					level = keyframes.get(i-1).e.length;
				}
				if ( level > keyframes.get(i).e.length ) {
					level = keyframes.get(i).e.length;
				}
				e_interp = new float[level];
				for ( int ei = 0; ei<e_interp.length; ei++ ) {
					e_interp[ei] = 
							keyframes.get(i-1).e[ei]*(1-ratio)
							+
							keyframes.get(i).e[ei]*(ratio);
				}
				segmentIndex = i;
				keyFound = true;
				break;
			}
			if ( !keyFound ) {
				int lindex = keyframeCount-1;
				segmentIndex = keyframeCount;
				int level = keyframes.get(lindex).e.length;
				e_interp = new float[level];
				for ( int j=0; j<level; j++ ) {
					e_interp[j] = keyframes.get(lindex).e[j];
				}
			}
			return e_interp;
		}

		public void reset() {
			// Starts at 2 because evaluate reads i-2, so at least two keys must come before the
			// first segment checked.
			segmentIndex = 2;
			ready = false;
		}

		public float getBoundaryTime() {
			// The boundary is the key before last, which is the loop end once extendEnds has added
			// its trailing key.
			if ( mode == 0 || mode == 3 || mode == 4 || mode == 2 ) {
				return keyframes.get(keyframes.size()-2).time;
			} else {
				return 0;
			}
		}
		
		int indexOfGroup() {
			int out = 0;
			for ( int i=0; i<groups.size(); i++ ) {
				if ( groups.get(i).matchesMode(mode) ) {
					out = i;
					break;
				}
			}
			return out;
		}
		
		float remainingTime() {
			//rest tracks always report a fixed remaining time
			if ( mode == 4 ) return 10;
			return getBoundaryTime() - time;
		}
		
		//returns false when the track wrapped around or is holding, true otherwise
		boolean advance(float dt) {
			time += dt;
			// Looping modes keep the overshoot so the next loop starts in the right phase.
			if ( (mode == 0 || mode == 3 || mode == 4) && time > getBoundaryTime() ) {
				time = time - getBoundaryTime();
				reset();
				return false;
			} else if ( mode == 2 && time > getBoundaryTime() ) {
				// Mode 2 restarts from 0 and drops the overshoot.
				time = 0;
				reset();
				return false;
			}
			// The rest track reports that it is holding while it sits between keys and before its
			// boundary.
			if ( mode == 4 && keyframes.get(segmentIndex).time <= time && time < getBoundaryTime() ) {
				return false;
			}
			return true;
		}
	}
}
