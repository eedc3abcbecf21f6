package fr.prineno.eutils.ecore;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class ModelMetrics {

	private Resource res;
	private String[] watchedElements;
	private Map<String, Integer> elementsMap;
	private String modelName;

	public static void main(String[] args) {

		String[] watchedElements = new String[args.length - 2];

		for (int i = 2; i < args.length; i++) {
			watchedElements[i - 2] = args[i];
		}
		// if the first argument is the path to a directory, then all files in
		// that directory will be checked
		File d = new File(args[0]);
		if (d.isDirectory()) {
			for (File f : d.listFiles()) {
				if (f.isFile()) {
					ModelMetrics m = new ModelMetrics(f.getAbsolutePath(),
							args[1], watchedElements);
					m.displayMetrics();
				}
			}
			return;
		}

		// the else case (single file to check for metrics)

		ModelMetrics m = new ModelMetrics(args[0], args[1], watchedElements);
		m.displayMetrics();

	}

	/**
	 * Creates a ModelMetric object to calculate the metrics
	 * 
	 * @param modelPath
	 *            Path to the model to be analyzed
	 * @param metaModelPath
	 *            Path to the model's metamodel
	 * @param watchedElements
	 *            The list of metaclass names to be watched. Objects are
	 *            counted by the exact name of their metaclass, so subclasses
	 *            are not counted under their super class. For instance, if we
	 *            have a super class A, B and C which inherit from A and a class
	 *            D which inherits from B, the watchedElements must be listed as
	 *            A, B, C and D if all objects must be counted.
	 * 
	 */
	public ModelMetrics(String modelPath, String metaModelPath,
			String[] watchedElements) {
		res = ModelLoader.getInstance().loadResource(modelPath, metaModelPath);
		this.watchedElements = watchedElements;
		elementsMap = new HashMap<String, Integer>();
		modelName = modelPath;
		initMap();
		computeMetrics();

	}

	public void displayMetrics() {
		System.out.println("Metrics for: " + modelName);
		for (String key : elementsMap.keySet()) {
			System.out
					.println("\t" + key + "\t" + elementsMap.get(key).intValue());
		}

	}

	private void computeMetrics() {

		Iterator<EObject> it = res.getAllContents();

		while (it.hasNext()) {
			EObject obj = it.next();
			String metaClass = obj.eClass().getName();
			if (isWatched(metaClass)) {
				int i = elementsMap.get(metaClass).intValue();
				i++;
				elementsMap.put(metaClass, Integer.valueOf(i));
			}
		}

	}

	private void initMap() {
		for (int i = 0; i < watchedElements.length; i++) {
			elementsMap.put(watchedElements[i], Integer.valueOf(0));
		}

	}

	private boolean isWatched(String metaClass) {
		for (int i = 0; i < watchedElements.length; i++) {
			if (metaClass.equals(watchedElements[i])) {
				return true;
			}
		}
		return false;
	}

}
