package vmt.engine.target;

import javax.swing.DefaultListModel;

/**
 * Holds target names and target objects in two separate list models; nothing here keeps their
 * contents in step.
 */
public class CompositeTarget
{
    /**
     * A target model that holds names of targets
     */
    private DefaultListModel compositeTargetNameModel;
    
    /**
     * A target model that consists of list of Target Objects
     */    
    private DefaultListModel compositeTargetObjectModel;
    
    public CompositeTarget()
    {        
        compositeTargetNameModel = new DefaultListModel();
        compositeTargetObjectModel = new DefaultListModel();
    }
    public DefaultListModel getCompositeTargetNameModel()
    {
        return compositeTargetNameModel;
    }
    
    public DefaultListModel getCompositeTargetObjectModel()
    {
        return compositeTargetObjectModel;
    }    
    
    /**
     * Get total flux of all targets
     * 
     * @return Sum of the flux of all targets
     */
    public double getFluxFraction()
    {
        double fraction = 0.0;
        // Every element of the object model must be a TargetBase or the cast fails. An empty model
        // gives 0.0.
        for(int idx = 0; idx < compositeTargetObjectModel.getSize(); idx++)
        {
            TargetBase targetBase = ((TargetBase)compositeTargetObjectModel.getElementAt(idx));
            fraction += targetBase.getFlux();
        }
        return fraction;
    }   
}
