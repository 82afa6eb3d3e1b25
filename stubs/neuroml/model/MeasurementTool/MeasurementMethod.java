// Stand-in for the outside NeuroML framework's neuroml.model.MeasurementTool.MeasurementMethod.
package neuroml.model.MeasurementTool;

import neuroml.model.network.Attachment;

/** A destination that measures its source: the host gives it the source's attachment first. */
public interface MeasurementMethod {

	void SetParent(Attachment attachment, short srcId);
}
