// Stand-in for the outside NeuroML framework's neuroml.model.network.Attachment.
package neuroml.model.network;

import neuroml.model.MeasurementTool.MeasurementSet;

/** What a population offers to attach: the measurements its factory added. */
public class Attachment {

	public MeasurementSet MeasurementList = new MeasurementSet();
}
