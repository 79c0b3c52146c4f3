/*
 * Drives JavaFX key-frame animation by splitting the frames into one track of spans per animated
 * target. prepare rebuilds the tracks from frames and frameTimes whenever needsRebuild is set, and
 * playAt then gives each span of each track a progress fraction for a given time. setFrames either
 * swaps in new frames and forces a rebuild or hands the frames to a different Interpolator. tracks
 * starts empty, so playAt does nothing until prepare has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.animation.KeyValue;
import javafx.animation.KeyFrame;
import javafx.beans.value.WritableValue;

public class KeyFrameTimeline extends Interpolator
{
	/**
	 * One array per target, with spans in frame order; every track built by prepare holds at least
	 * one span.
	 */
	public KeyFrameSpan[][] tracks;
	/**
	 * Positions in tracks of the targets that had no value in the leading zero-time frames.
	 */
	public int[] sharedTrackIndices;
	public boolean needsRebuild;
	public KeyFrame[] frames;
	/**
	 * Indexed in step with frames, so it must be at least as long.
	 */
	public long[] frameTimes;
	
	public KeyFrameTimeline(KeyFrame[] be, long[] l)
	{
		this.tracks = new KeyFrameSpan[0][];
		this.sharedTrackIndices = new int[0];
		// Empty arrays plus the flag make the first prepare build the tracks.
		this.needsRebuild = true;
		this.frames = be;
		this.frameTimes = l;
	}
	
	@Override
	public void playAt(long at)
	{
		tracksLoop:
		for (KeyFrameSpan[] ps : tracks)
		{
			int rl = ps.length;
			long last = 0;
			int k = 0;
			while (k < rl - 1)
			{
				KeyFrameSpan span = ps[k];
				long time = span.ticks;
				// Spans whose end time has passed are skipped, and each one's end becomes the
				// start of the next; the first span not yet passed gets the elapsed fraction, and
				// the loop moves on to the next track.
				if (at > time)
				{
					last = time;
					k++;
				}
				else
				{
					span.setProgress((double)(at - last) / (time - last));
					continue tracksLoop;
				}
			}
			KeyFrameSpan span = ps[rl - 1];
			// The last span is reached when at is past all the others, and its fraction is capped
			// at 1: with spans ending at 100 and 300, at 200 gives 0.5 and at 400 gives 1.0.
			span.setProgress(Math.min(1.0, (double)(at - last) / (span.ticks - last)));
		}
	}
	
	@Override
	public Interpolator setFrames(KeyFrame[] k, long[] l)
	{
		// A classification of 2 returns a new Interpolator from create and leaves this one
		// unchanged.
		if (Interpolator.classifyFrames(k) == 2)
		{
		    return Interpolator.create(k, l);
		}
		this.frames = k;
		this.frameTimes = l;
		this.needsRebuild = true;
		return this;
	}

	@Override
	public void prepare(boolean flag)
	{
		if (needsRebuild)
		{
			Map<WritableValue, KeyValue> last = new HashMap<>();
			KeyFrame kf;
			int length = frames.length;
			int z = 0;
			// The first pass reads leading frames at time zero and keeps the latest value per
			// target as the start of that target's first span; it stops at the first nonzero time.
			for (; z < length; z++)
			{
				kf = frames[z];

				if (frameTimes[z] != 0)
					break;
				for (KeyValue v : kf.getValues())
				{
					last.put(v.getTarget(), v);
				}
			}
			Map<WritableValue, List<KeyFrameSpan>> temp = new HashMap<>();
			Set<WritableValue> temp1 = new HashSet<>();
			for (; z < length; z++)
			{
				kf = frames[z];
				long at = frameTimes[z];
				for(KeyValue kv : kf.getValues())
				{
					WritableValue target = kv.getTarget();
					List<KeyFrameSpan> ks = temp.get(target);
					KeyValue lk = last.get(target);
					// A target's first span comes from kv alone, with the target marked, when it
					// had no zero-time value; otherwise it runs from that value over at ticks.
					if (ks == null)
					{
						ks = new ArrayList<>();
						temp.put(target, ks);
						if (lk == null)
						{
							ks.add(KeyFrameSpan.create(kv, at));
							temp1.add(target);
						}
						else
						{
						    ks.add(KeyFrameSpan.createBetween(kv, at, lk, at));
						}
					}
					else
					{
						// Later spans last the gap since the target's previous span: frames at 100
						// and 300 give 200.
						long time = at - ks.get(ks.size() - 1).ticks;
						ks.add(KeyFrameSpan.createBetween(kv, at, lk, time));
					}
					last.put(target, kv);
				}
			}
			int lastSize = temp.size();
			// The arrays are reallocated only when a count changes; otherwise entries are
			// overwritten in place.
			if (tracks.length != lastSize)
				tracks = new KeyFrameSpan[lastSize][];
			int lengl = temp1.size();
			if (sharedTrackIndices.length != lengl)
				sharedTrackIndices = new int[lengl];
			Iterator<Map.Entry<WritableValue, List<KeyFrameSpan>>> it = temp.entrySet().iterator();
			int zz = 0;
			// Track order follows HashMap iteration, so the stored indices hold only until the
			// next rebuild.
			for (int p = 0; p < lastSize; p++)
			{
				Map.Entry<WritableValue, List<KeyFrameSpan>> entry = it.next();
				tracks[p] = new KeyFrameSpan[entry.getValue().size()];
				entry.getValue().toArray(tracks[p]);
				if (temp1.contains(entry.getKey()))
				{
					sharedTrackIndices[zz] = p;
					zz++;
				}
			}
			// A rebuilding call ignores flag, so marked tracks are not applied on that call.
			this.needsRebuild = false;
		}
		else if (flag)
		{
			// On a later call with flag set, each marked track applies its first span.
			for (int lengl = sharedTrackIndices.length, p = 0; p < lengl; p++)
			{
				int zz = sharedTrackIndices[p];
				tracks[zz][0].apply();
			}
		}
	}
}
