/*
 * Common base for pipeline steps; it adds nothing to Step.
 */
package com.prirato.strategy.base.steps;

public abstract class AbstractStep implements Step {
}
