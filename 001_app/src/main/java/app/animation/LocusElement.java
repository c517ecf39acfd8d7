/*
 * Locus construction made from exactly one existing locus; it takes over that locus's flats, conic
 * and locus type.
 */
package app.animation;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;

public class LocusElement extends Locus
{
    private PGLocus locusSource;

    public void setInputs(PGElement[] inputs)
    {
        this.inputs = (PGElement[])inputs.clone();
        // The first input must be a PGLocus whose construction is a Locus. The copied fields come
        // from that construction, not from the locus element itself.
        locusSource = (PGLocus)this.inputs[0];

        // Copy attributes of our source locus.
        targetFlat = ((Locus)locusSource.construction).targetFlat;
        secondFlat = ((Locus)locusSource.construction).secondFlat;
        sourceConic = ((Locus)locusSource.construction).sourceConic;
        sourceFlat = ((Locus)locusSource.construction).sourceFlat;
        locusType = ((Locus)locusSource.construction).locusType;
    }

    public void createFromConstruction(DefaultSettings settings)
    {
        setInputs(new PGElement[] {settings.getLocus(0)});
    }

    public boolean isValidConstruction(DefaultSettings settings)
    {
        // The construction is valid only when the settings hold exactly one locus.
        boolean valid = settings.locusCount == 1;
        return valid;
    }
}
