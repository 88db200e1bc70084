package javax.media.jai;

/**
 * A stand-in for Java Advanced Imaging (JAI), which no registry here serves. The VMT only checks
 * that this class loads (ModeSelectionPanel.jaiExists) before it allows Upload Image mode; nothing
 * calls a member.
 */
public final class JAI {
}
