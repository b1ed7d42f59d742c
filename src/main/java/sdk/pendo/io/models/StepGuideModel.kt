package sdk.pendo.io.models

/** The guide of a guide-content step; the response models read no member of it. */
class StepGuideModel
