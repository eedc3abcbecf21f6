/*
 * Runs the anchor-prompt alignment end to end through main, which writes a match file for the
 * uml-er2 example, and through computeAlignment on anchors loaded in memory. Links are turned into
 * name strings so results can be compared as sets or as text.
 */
package mtbe.alignment.anchorprompt;

import static org.junit.Assert.assertEquals;
import static utils.ModelLoadingTest.ANCHORS;
import static utils.ModelLoadingTest.name;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mtbe.matching.MatchingFactory;
import mtbe.matching.MatchingLink;
import mtbe.matching.MatchingModel;

import org.junit.Test;

import utils.ModelLoading;

public class AlignmentMainTest {

	static Set<String> pairs(MatchingModel m) {
		Set<String> pairs = new HashSet<String>();
		for (MatchingLink l : m.getMatches()) {
			pairs.add(name(l.getSource()) + "->" + name(l.getTarget()));
		}
		return pairs;
	}

	@Test
	public void mainWritesTheAnchorsAndTheMatchesFoundBetweenThem() {
		AlignmentMain.main(new String[0]);
		// This relative path is where main is expected to have written its output, so the test
		// runs from the module directory.
		MatchingModel out = ModelLoading.loadMatchingFile("../mtbe.metrics/exemples/uml-er2/out_anchorPrompt/uml-er2_anchorPrompt_TailleMax5.match");

		// the owner property and the model tie on the Car-Person paths; pairs with an anchored object are dropped
		assertEquals(new HashSet<String>(Arrays.asList("Person->Person", "name->name", "Car->Car", "plate->plate", "owner->owner", "Garage->owner")), pairs(out));
	}

	/**
	 * A new AlignmentMain per call means each result depends only on the given anchors; the string
	 * follows the order of the computed matches.
	 */
	static String weights(MatchingModel anchors) {
		AlignmentMain aligner = new AlignmentMain();
		aligner.setInputModel(anchors);
		String weights = "";
		for (MatchingLink l : aligner.computeAlignment().getMatches()) {
			weights += name(l.getSource()) + "=" + l.getWeight() + " ";
		}
		return weights;
	}

	@Test
	public void aDuplicatedAnchorCountsOnce() {
		MatchingModel anchors = ModelLoading.loadMatchingFile(ANCHORS);
		String once = weights(anchors);
		// The copy repeats the first anchor's source and target; with it added the weights must
		// stay the same, so equal anchors are counted once.
		MatchingLink copy = MatchingFactory.eINSTANCE.createMatchingLink();
		copy.setSource(anchors.getMatches().get(0).getSource());
		copy.setTarget(anchors.getMatches().get(0).getTarget());
		anchors.getMatches().add(copy);

		assertEquals(once, weights(anchors));
	}
}
